/*
 * Pops up a focusable list of options next to an anchor view, dismissed by touches outside it. The
 * constructor inflates the layout, looks up the list, sizes it and installs a ListaSimpleAdapter;
 * callers attach click listeners through getLista. show measures the content, then places the
 * popup above or below the anchor, whichever side has more room.
 */
package com.tallevel.grdroid.customwebview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tallevel.grdroid.R;
import com.tallevel.grdroid.utilerias.Screen;

public class MenuWidget extends PopupWindow {
	
	private View menuView;
	private final int mLocation[]		= new int[2];
	private final Rect mRect            = new Rect();
	private Context mContext;
	private ListView lista;
	private int mScreenWidth;
	private int mScreenHeight;	
	/**
	 * Set by onMeasureAndLayout and read by show for the vertical position.
	 */
	private int mPopupY;
	/**
	 * Lists with more than this many entries get a capped height.
	 */
	private static final int MAX_VALUES = 5;
	
	public MenuWidget(Context context, String[] datosLista) {
		super(context);
		mContext			= context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		
		mScreenWidth 		= Screen.getWidth(mContext);
		mScreenHeight 		= Screen.getHeight(mContext);
		
		// Must run before the lookup below, because menuView is assigned inside this overload.
		setContentView(R.layout.menu_widget);
		
		lista = (ListView) menuView.findViewById(R.id.menu_lista);
		
		lista.setDividerHeight(3);
		
		LayoutParams paramLista = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// With more than MAX_VALUES items, the height becomes half of mScreenWidth; for example,
		// 720 gives 360.
		int alto = mScreenWidth;
		int width = mScreenHeight;
		paramLista.width = width/3;
		if(datosLista.length > MAX_VALUES){
			paramLista.height = alto/2;
		}
		
		ListaSimpleAdapter adapter	= new ListaSimpleAdapter(mContext, datosLista);
		// The dimension resource sets the final list width, so only the height depends on the item
		// count.
		paramLista.width = (int)mContext.getResources().getDimension(R.dimen.ei_ancho_lista_secciones);
		lista.setLayoutParams(paramLista);
		lista.setAdapter(adapter);
		
	}	
	
	public ListView getLista() {
		return lista;
	}

	/**
	 * Keeps the inflated view in menuView and then hands it to PopupWindow's setContentView(View).
	 */
	public void setContentView(int layoutId) {
		menuView = LayoutInflater.from(mContext).inflate(layoutId, null);
		setContentView(menuView);
	}
	
	public void show(View anchor) {
	    View contentView = getContentView();
	    if (contentView == null) {
	        throw new IllegalStateException("You need to set the content view using the setContentView method");
	    }                      
	    // A background drawable is what lets the outside-touch setting from the constructor
	    // dismiss the popup.
	    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    final int[] loc = mLocation;
	    anchor.getLocationOnScreen(loc);
	    mRect.set(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());

	    onMeasureAndLayout(mRect, contentView);
	    setAnimationStyle(R.style.AnimationPopup);
	    // Anchored 10 pixels from the right edge, at the height computed in onMeasureAndLayout.
	    showAtLocation(anchor, Gravity.TOP|Gravity.RIGHT, -10, mPopupY);
	}
	
	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {		
		
		// Setup content view layout
		contentView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));		
		
		// Setup sizes
		contentView.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mScreenHeight, MeasureSpec.AT_MOST));

		final int rootHeight = contentView.getMeasuredHeight();
		int dyTop = anchorRect.top;
		int dyBottom = mScreenHeight - anchorRect.bottom;
		// The popup goes on the side with more space, and goes below on a tie. For example, on an
		// 800-pixel-high screen with the anchor spanning 50 to 100, dyTop is 50 and dyBottom is
		// 700, so mPopupY is 100.
		boolean onTop = (dyTop > dyBottom);

		mPopupY = onTop ? anchorRect.top - rootHeight : anchorRect.bottom;
	}

}
