// Stand-in for the maps library's map view: a plain container that draws no map, only a flat colour.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	/**
	 * The library's MapView needs an apiKey attribute here; this stub reads none.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFCFE3C8);
	}
}
