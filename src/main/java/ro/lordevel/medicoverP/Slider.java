/*
 * Shows a grid backed by a SliderAdapter over a list of GridData, and inflates this screen's
 * options menu.
 */
package ro.lordevel.medicoverP;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.GridView;

import java.util.ArrayList;

import ro.lordevel.medicoverP.Adapters.SliderAdapter;
import ro.lordevel.medicoverP.Data.GridData;

public class Slider extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slider);
		GridView gv = (GridView) findViewById(R.id.slider_gridview);
		// The list starts empty and nothing here adds to it, so the grid opens with no cells.
		ArrayList<GridData> data = new ArrayList<GridData>();
		SliderAdapter adapter = new SliderAdapter(this,data); 
		gv.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_slider, menu);
		return true;
	}

}
