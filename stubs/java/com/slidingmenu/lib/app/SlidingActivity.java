// Stand-in for the SlidingMenu library's activity: a small working replacement with the members this app calls.
package com.slidingmenu.lib.app;

import android.app.Activity;

import com.slidingmenu.lib.SlidingMenu;

/** The sliding menu is the window's content view; the layout given to setContentView goes above. */
public class SlidingActivity extends Activity {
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
}
