package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Menu of doctor actions. Which rows appear depends on the role ids stored under "RoleId_2"; the
 * last row is always present.
 */
public class DoctorList extends MyActivity{
	
	int[] entryValue;
	String[] entry;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_list);
		
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Doctor");
		
		
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView titleView = (TextView) findViewById(titleId);
		if (titleView != null)
			titleView.setTextColor(Color.parseColor("#00539F"));
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String allDoctorRoles = sharedPreferences.getString("RoleId_2", "");
	
		
		// The roles come as a list of one-character ids, as LoginController stores them. For
		// example, "[2,3,4]" has length 7, giving (7-1)/2 = 3 roles and 4 slots including the
		// final row. An empty string gives (0-1)/2 = 0, so only the final row fits.
		int numberOfRoles = (allDoctorRoles.length() - 1) / 2;
		
		entry = new String[numberOfRoles + 1];
		entryValue = new int[numberOfRoles + 1];
		
		int currentIndex = 0;
		
		// indexOf > 0 passes over the list's opening bracket.
		if(allDoctorRoles.indexOf("2") > 0){
			entry[currentIndex] = "Clinic Schedule";
			entryValue[currentIndex++] = 0;
		}
		
		if(allDoctorRoles.indexOf("3") > 0){
			entry[currentIndex] = "My surgeries";
			entryValue[currentIndex++] = 1;
		}
			
		if(allDoctorRoles.indexOf("4") > 0){
			entry[currentIndex] = "OT schedule";
			entryValue[currentIndex++] = 2;
		}
			
		if(allDoctorRoles.indexOf("5") > 0){
			entry[currentIndex] = "Refer a patient";
			entryValue[currentIndex++] = 3;
		}
		
		
		// Final slot; currentIndex is not advanced past it. Slots left over by role ids other than
		// 2 to 5 are cut off, so they give no blank rows.
		entry[currentIndex] = "Medicoverâ€™s doctors";
		entryValue[currentIndex] = 4;
		entry = Arrays.copyOf(entry, currentIndex + 1);
		entryValue = Arrays.copyOf(entryValue, currentIndex + 1);
						  
								
		ListView lv = (ListView) findViewById(R.id.doctor_list);
		// getView inflates its own row, so the 0 resource id is never used for rendering.
		lv.setAdapter(new MyCustomAdapter(this, 0, entry));
		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				// Dispatch on the action code, not the position, because rows shift when a role is
				// absent. Codes 1 and 2 both open the OT interval.
				switch (entryValue[i]) {
				case 0:
					Intent intent = new Intent(DoctorList.this,
							DoctorClinicScheduleForm.class);
					startActivity(intent);
					break;
				case 1:
				case 2:
					intent = new Intent(DoctorList.this,
							DoctorScheduleInterval.class);
					intent.putExtra("OT", true);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(DoctorList.this, ReferPacient.class);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(DoctorList.this, DocSearch.class);
					startActivity(intent);
					break;
				}
			}
		});

	}
	
	/**
	 * Labels are read from the outer entry array by position, not from the adapter's items.
	 */
	public class MyCustomAdapter extends ArrayAdapter<String> {

        public MyCustomAdapter(Context context, int textViewResourceId,
                               String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = getLayoutInflater().inflate(R.layout.general_info_listrow, parent, false);
            TextView label=(TextView)row.findViewById(R.id.general_info_list_item);
            label.setText(entry[position]);
    		label.setTextSize(18);
            return row;
        }
    }
	
	
	

}
