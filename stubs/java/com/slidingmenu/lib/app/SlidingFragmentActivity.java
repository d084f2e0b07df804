// Stand-in for the SlidingMenu library's fragment activity: a small working replacement with the members this app calls.
package com.slidingmenu.lib.app;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

/** The sliding menu is the content view below the action bar; setContentView's layout goes above. */
public class SlidingFragmentActivity extends SherlockFragmentActivity {
	private SlidingMenu menu;

	public SlidingMenu getSlidingMenu() {
		if (menu == null)
			menu = new SlidingMenu(this);
		return menu;
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(layoutResID);
		super.setContentView(menu);
	}

	/**
	 * The library throws if onCreate skips this call; this stub checks nothing.
	 */
	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(layoutResID);
	}

	/** The menu lives in the content area below the action bar, so the bar stays fixed, as false asks. */
	public void setSlidingActionBarEnabled(boolean enabled) {
	}
}
