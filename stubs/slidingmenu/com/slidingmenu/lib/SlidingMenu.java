// Stand-in for the SlidingMenu library, written from this app's calls (no registry serves it).
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Menú lateral: el menú queda detrás y a la izquierda; al mostrarlo el contenido se corre a la
 * derecha y sólo quedan visibles behindOffset pixeles de él, con la sombra en su borde.
 */
public class SlidingMenu extends FrameLayout {

	private final View mShadow;
	private View mMenu;
	private View mContent;
	private int mBehindOffset;
	private boolean mShowing;

	public SlidingMenu(Context context) {
		super(context);
		mShadow = new View(context);
		addView(mShadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		coloca();
	}

	/** Pone la vista del menú detrás del contenido; queda oculta hasta toggle(). */
	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = mBehindOffset;
		addView(menu, 0, lp);
		coloca();
	}

	/** Pone la vista del contenido encima del menú y bajo la sombra. */
	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(content, indexOfChild(mShadow), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		coloca();
	}

	/** Ancho de la sombra que se dibuja en el borde izquierdo del contenido. */
	public void setShadowWidthRes(int resId) {
		mShadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
		mShadow.requestLayout();
	}

	public void setShadowDrawable(int resId) {
		mShadow.setBackgroundResource(resId);
	}

	/** Pixeles del contenido que siguen visibles con el menú abierto. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		if (mMenu != null) {
			((LayoutParams) mMenu.getLayoutParams()).rightMargin = mBehindOffset;
			mMenu.requestLayout();
		}
	}

	/** Muestra el menú si está oculto y lo oculta si está visible. */
	public void toggle() {
		// The library slides the menu in with an animation and also by dragging; this stub only
		// jumps between the two states.
		mShowing = !mShowing;
		coloca();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The content offset depends on the width, so it is placed again after every layout.
		coloca();
	}

	private void coloca() {
		int x = mShowing ? getWidth() - mBehindOffset : 0;
		int visibilidad = mShowing ? VISIBLE : GONE;
		if (mMenu != null) {
			mMenu.setVisibility(visibilidad);
		}
		if (mContent != null) {
			mContent.setTranslationX(x);
		}
		mShadow.setVisibility(visibilidad);
		mShadow.setTranslationX(x - mShadow.getLayoutParams().width);
	}
}
