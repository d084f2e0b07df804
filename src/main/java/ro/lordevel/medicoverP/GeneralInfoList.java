/*
 * Lists clinic names from the JSON array in the "result" extra and opens the details screen for
 * the tapped row, passing that clinic's JSON object on. Parsing fills three parallel arrays
 * indexed by row position: names for the adapter, and ids and full JSON objects for the click
 * handler. A parse failure or an empty array leaves an empty name array, so the list shows no rows
 * and no click can reach the unfilled details array.
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralInfoList extends MyActivity {
	/**
	 * Eleven thumbnails, which initPhotos fills at slots 0 to 10.
	 */
	private Drawable[] clinicPictures = new Drawable[11];
	HashMap<String, SimpleCoordinates> clinicLocations = new HashMap<>();
	/**
	 * clinic, clinicIdentifier and clinicDetails share indexes: entry i of each comes from array
	 * element i.
	 */
	String[] clinic;
	int[] clinicIdentifier;
	JSONObject[] clinicDetails;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_info_list);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("General Information");
		
		initPhotos();
		
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView titleView = (TextView) findViewById(titleId);
        if (titleView != null)
            titleView.setTextColor(Color.parseColor("#00539F"));
        try {
        	Intent intent = getIntent();
			JSONArray jsonArray = new JSONArray(intent.getStringExtra("result"));
			int len = jsonArray.length();
			// An empty array goes to the catch block, which leaves the list with no rows.
			if (len == 0)
				throw new Exception();
			clinic = new String[len];
			clinicIdentifier = new int[len];
			clinicDetails = new JSONObject[len];
			for (int i = 0; i < len; i++) {
				JSONObject clinicJson = jsonArray.getJSONObject(i);
				Log.d("CLINIC", clinicJson.toString());
				String clinicName = clinicJson.optString("ClinicName");
				// When the keys are missing, optString and optInt give an empty name and id 0, so
				// one incomplete entry does not stop the loop.
				int clinicId = clinicJson.optInt("ClinicId");
				clinic[i] = clinicName;
				clinicIdentifier[i] = clinicId;
				clinicDetails[i] = clinicJson;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// Replaces any partly filled array, so the adapter's row count is zero and matches the
			// empty list.
			clinic = new String[0];
		}
        
        ListView list = (ListView) findViewById(R.id.general_info_listview);
        list.setAdapter(new MyCustomAdapter(this, R.layout.general_info_listrow, clinic));
              
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
                Intent intent = new Intent(GeneralInfoList.this, GeneralInfoDetails.class);
        	    // The row position indexes clinicDetails directly; this works because the adapter
        	    // shows clinic in the same order.
        	    intent.putExtra("result", clinicDetails[position].toString());
                startActivity(intent);
        	}
        }); 		
	}
		
	public class MyCustomAdapter extends ArrayAdapter<String> {

		public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			// Inflates a fresh row for every position instead of reusing convertView, and labels
			// it from clinic rather than getItem; both read the same array.
			View row = inflater.inflate(R.layout.general_info_listrow, parent, false);


			TextView label = (TextView) row.findViewById(R.id.general_info_list_item);

			label.setText(clinic[position]);
		    label.setTextSize(18f);

			return row;
		}
	}
	
	private void initPhotos() {
		clinicPictures[0] = getResources().getDrawable( R.drawable.thumb_clinic_1 );
		clinicPictures[1] = getResources().getDrawable( R.drawable.thumb_clinic_2 );
		clinicPictures[2] = getResources().getDrawable( R.drawable.thumb_clinic_3 );
		clinicPictures[3] = getResources().getDrawable( R.drawable.thumb_clinic_4 );
		clinicPictures[4] = getResources().getDrawable( R.drawable.thumb_clinic_5 );
		clinicPictures[5] = getResources().getDrawable( R.drawable.thumb_clinic_6 );
		clinicPictures[6] = getResources().getDrawable( R.drawable.thumb_clinic_7 );
		clinicPictures[7] = getResources().getDrawable( R.drawable.thumb_clinic_8 );
		clinicPictures[8] = getResources().getDrawable( R.drawable.thumb_clinic_9 );
		clinicPictures[9] = getResources().getDrawable( R.drawable.thumb_clinic_10 );
		clinicPictures[10] = getResources().getDrawable( R.drawable.thumb_clinic_11 );
	}

	/**
	 * Keys the first four clinic names to fixed coordinates in a new local map, separate from the
	 * clinicLocations field. It needs at least four names in clinic, because fewer makes the array
	 * index throw. When two names are the same, only the later entry is kept.
	 */
	private HashMap<String, SimpleCoordinates> getClinicLocations() {
		HashMap<String, SimpleCoordinates> clinicLocations = new HashMap<>();
		
		clinicLocations.put(clinic[0], new SimpleCoordinates("Medicover Pipera", 44.479881d, 26.112936d));
		clinicLocations.put(clinic[1], new SimpleCoordinates("Medicover Iasi", 47.168769d, 27.578387d));
		clinicLocations.put(clinic[2], new SimpleCoordinates("Medicover Timisoara", 45.766954d, 21.209407d));
		clinicLocations.put(clinic[3], new SimpleCoordinates("Medicover Plevnei", 44.438480d, 26.076310d));
		
		return clinicLocations;
	}
}
