// Stand-in for the SlidingMenu library, written from this app's calls (no registry serves it).
package com.slidingmenu.lib.app;

import com.lorrezo.lorrezo.activities.FragmentActivityPadre;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Actividad con menú lateral. Es una FragmentActivityPadre (ActionBarSherlock y los ganchos
 * reintentarClick/cancelarClick) cuyo contenido es un SlidingMenu con el menú y la vista de setContentView.
 */
public class SlidingFragmentActivity extends FragmentActivityPadre {

	private SlidingMenu mSlidingMenu;

	/** The sliding menu is created on first use and becomes the activity's content view. */
	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
			super.setContentView(mSlidingMenu);
		}
		return mSlidingMenu;
	}

	/** El layout queda como contenido del SlidingMenu, encima del menú. */
	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResID, null));
	}

	/** El layout queda como menú, detrás del contenido. */
	public void setBehindContentView(int layoutResID) {
		// The library throws if this is never called; this stub does not.
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	/** In this stand-in the action bar always stays in place above the menu and the content. */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
