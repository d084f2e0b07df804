// Stand-in for the maps library's activity: a small working replacement with the members this app uses.
package com.google.android.maps;

import android.app.Activity;

/**
 * The library's isLocationDisplayed and its map setup in the lifecycle methods are absent here.
 */
public abstract class MapActivity extends Activity {
	/** Whether the activity shows a route on its map. */
	protected abstract boolean isRouteDisplayed();
}
