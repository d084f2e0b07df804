/*
 * Shows an inflated layout as a popup over a MapView by adding it to the map's parent. show pins
 * it to the top or bottom edge of that parent, and the alignment rules only take effect if the
 * parent is a RelativeLayout. A tap on the popup, or a call to hide, removes it. isVisible tracks
 * whether it is attached, so removal happens only once.
 */
package ro.lordevel.medicoverP;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.maps.MapView;

public class MapPopup {
	Context context;
	MapView map;
	View popup;
	
	boolean isVisible = false;
	
	 MapPopup(Context context, int layoutResource, MapView map) {
		 this.map = map; 
		 this.context = context;
		 ViewGroup parent = (ViewGroup) map.getParent();
		 
		 LayoutInflater inflater = LayoutInflater.from(context);
		 // The map's parent is passed only so the layout's root attributes are read; the view is
		 // not attached until show.
		 popup = inflater.inflate(layoutResource, parent, false);

		 popup.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 hide();
			 }
		 });
	 }
	 
	 View getView() {
		 return popup;
	 }
	 
	 
	 void show(boolean alignTop) {
		 
		 Log.d("DEBUG", "MapPopup.show()");
		 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 if(alignTop) {
			 lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			 // Margins are raw pixels, not density-scaled: 20 below the top edge here, or 60 above
			 // the bottom edge in the other branch.
			 lp.setMargins(0, 20, 0, 0);
		 } else {
			 lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			 lp.setMargins(0, 0, 0, 60);
		 }
		 
		// Removing first keeps a second show from adding the same view twice, which a ViewGroup
		// rejects because the view would already have a parent.
		hide();
		Log.d("DEBUG", "map.getParent() = " + (ViewGroup) map.getParent());

		((ViewGroup) map.getParent()).addView(popup, lp);
		isVisible = true;
	 }
	 
	 void hide() {
		 if(isVisible) {
			 isVisible = false;
			 ((ViewGroup) popup.getParent()).removeView(popup);
		 }
	 }
	 

}
