/*
 * Offers two ways to find a clinic from the JSON array in the "result" extra: the full list, which
 * receives the same string, or the clinic nearest to the device. The nearest search shows a
 * progress dialog and asks the network provider for a location. On the first fix, the listener
 * unregisters itself, measures the distance to each clinic and opens the details screen for the
 * closest one. A failed search only closes the dialog, and onDestroy unregisters a listener still
 * waiting for a fix.
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralInfoSelect extends MyActivity {
	
	/**
	 * Row order matters: the click handler maps position 0 to the list and position 1 to the
	 * location search.
	 */
	String[] entry = {"Medicover's Clinics", "Medicover near Me"};
	/**
	 * JSON text of the closest clinic found so far; the search sets it and displayClosestClinic
	 * reads it.
	 */
	private String allClinic;
	/**
	 * Kept in a field so that onDestroy can unregister it.
	 */
	private LocationListener locationListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_info_select);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Our Locations");
        
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView titleView = (TextView) findViewById(titleId);
        if (titleView != null)
            titleView.setTextColor(Color.parseColor("#00539F"));
		
        ListView lv = (ListView) findViewById(R.id.select_list);
        lv.setAdapter(new MyCustomAdapter(this, 0, entry));
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        			switch (position) {
						case 0:
		                    Intent intent = new Intent(GeneralInfoSelect.this, GeneralInfoList.class);
		                    intent.putExtra("result", getIntent().getStringExtra("result"));
		                    startActivity(intent);
		                    break;
						case 1:
								getClosestClinic();
				        		showDialog(1001);
		            		break;
						default:
							break;
        			}
        	}
        }); 
	}
	
	public void displayClosestClinic() {
		// Closes the progress dialog opened for the search before moving on to the details screen.
		dismissDialog(1001);
	    Intent intent = new Intent(GeneralInfoSelect.this, GeneralInfoDetails.class);
	    intent.putExtra("result", allClinic);
	    startActivity(intent);
	}
	
	/**
	 * Every id gets the same progress dialog. It cannot be cancelled, so it closes only through
	 * displayClosestClinic or a failed search.
	 */
	@Override
	public Dialog onCreateDialog ( int id )
	    {
		ProgressDialog loadingDialog = new ProgressDialog(GeneralInfoSelect.this);
    	loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Getting your location");
        return loadingDialog;
	    }	
	
	public void getClosestClinic() {
 		showDialog(1001);
 		LocationManager locationManager = (LocationManager)
				getSystemService(Context.LOCATION_SERVICE);
 		locationListener = new LocationListener() {
 			
 			@Override
 			public void onLocationChanged(Location location) {
				// Unregistering first makes this a one-shot search, so later fixes are not
				// delivered.
				locationManager.removeUpdates(this);
				Log.d("LOCATION", location.toString());
				double myLatitude = location.getLatitude();
				double myLongitude = location.getLongitude();
				
				
				try {
					// Starting bound in metres; a clinic must be nearer than this to be chosen.
					// Example: with clinics 1200 m and 800 m away, the 800 m one ends up in
					// allClinic.
					float closestDistance = 9999999;
					JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("result"));					
					
					int len = jsonArray.length();
					// An empty array goes to the catch block, which closes the dialog without
					// opening any screen.
					if (len == 0)
						throw new Exception();
					for (int i = 0; i < len; i++) {
						JSONObject clinicJson = jsonArray.getJSONObject(i);
						String clinicLatitude = clinicJson.optString("Latitude");
						String clinicLongitude = clinicJson.optString("Longitude");
						Location clinicLocation = new Location("");
						// A non-numeric coordinate throws and ends the whole search without
						// opening a clinic; the catch closes the dialog.
						clinicLocation.setLatitude (Double.valueOf(clinicLatitude));
						clinicLocation.setLongitude(Double.valueOf(clinicLongitude));
						
						// distanceTo gives the straight-line distance in metres; the strict
						// less-than keeps the earlier clinic when two distances tie.
						float distance = clinicLocation.distanceTo(location);
						if (distance < closestDistance) {
							closestDistance = distance;
							allClinic = clinicJson.toString();
						}
					}
					displayClosestClinic();
				}
				catch (Exception e) {
					e.printStackTrace();
					dismissDialog(1001);
				}
			}
			
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				// The provider status callbacks only log.
				Log.d("TEST", "A");
			}
			
			@Override
			public void onProviderEnabled(String provider) {
				Log.d("TEST", "A");
			}
			
			@Override
			public void onProviderDisabled(String provider) {
				Log.d("TEST", "A");
			}
		};
		// Zero minimum time and zero minimum distance ask for updates as soon as the provider has
		// them; the listener stops after the first one.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0f, locationListener);
	}
	
	@Override
	protected void onDestroy() {
		// A fix that never came leaves the listener registered.
		if (locationListener != null)
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		super.onDestroy();
	}

	public class MyCustomAdapter extends ArrayAdapter<String> {

		public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// Inflates the shared list row layout, so the resource id passed to the superclass is
			// not used here.
			View row = inflater.inflate(R.layout.general_info_listrow, parent, false);


			TextView label = (TextView) row.findViewById(R.id.general_info_list_item);

			label.setText(entry[position]);
		    label.setTextSize(18f);

			return row;
		}
	}

}
