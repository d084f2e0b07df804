/*
 * Shows a clinic's name and address on a map screen, reading them and the coordinates from the
 * launching intent. It also offers the shared menu of settings, terms and about screens.
 */
package ro.lordevel.medicoverP;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.maps.MapActivity;

/**
 * Receives latitude, longitude, name and address from GeneralInfoDetails. Missing coordinates read as 0.
 */
public class GeneralInfoMap extends MapActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_info_map);	

		Intent intent = getIntent();
		double latitude = intent.getDoubleExtra("latitude", 0);
		double longitude = intent.getDoubleExtra("longitude", 0);
		String clinicName = intent.getStringExtra("name");	
		((TextView) findViewById(R.id.clinic_map_name)).setText(clinicName);
		((TextView) findViewById(R.id.clinic_map_address)).setText(intent.getStringExtra("address"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_base, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation acts like Back, and each of the three menu entries opens its own screen.
		// Handled ids return true, and any other id goes to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.base_dropdown_settings:
		        startActivity(new Intent(GeneralInfoMap.this, SettingsActivity.class));
				break;
			case R.id.base_dropdown_terms:
		        startActivity(new Intent(GeneralInfoMap.this, TermsAndCondActivity.class));
				break;
			case R.id.base_dropdown_about:
		        startActivity(new Intent(GeneralInfoMap.this, AboutActivity.class));
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
	
		return true;
	}


	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this method; false reports that no route is shown.
		return false;
	}

}
