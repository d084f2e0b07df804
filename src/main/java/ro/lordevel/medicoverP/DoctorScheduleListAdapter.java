/*
 * Turns the schedule row maps into list rows, with a header strip on the first row of each group.
 * It keeps its own copy of the maps, and getCount, getItem and getView work only on that copy.
 * isFrom picks which fields fill the header and the second text line: "SCHEDULE" uses date, clinic
 * and specialty, and any other value uses doctor name and procedure.
 */
package ro.lordevel.medicoverP;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorScheduleListAdapter extends ArrayAdapter<Object> {

	private Context ctx;
	private ArrayList<HashMap <String, String>> data = new ArrayList<HashMap <String, String>>();
	private String isFrom;
	
	public DoctorScheduleListAdapter(Context context, int textViewResourceId, ArrayList<HashMap <String, String>> objects, String isFrom) {
		// The superclass gets an array copy of the maps, but counts and rows come from data below.
		super(context, textViewResourceId, objects.toArray());
		
		this.ctx = context;
		this.isFrom = isFrom;
		
		// Copied item by item, so later changes to the caller's list do not reach this adapter.
		for(int i = 0; i < objects.size(); i++) {
			data.add(objects.get(i));
		}
		
	}
	
	@Override
	public int getCount() {
		
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row is reused; a fresh one is inflated only when none is passed in.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.doctor_schedule_list_listrow, null);
        }
        
        TextView roomName = (TextView) rowView.findViewById(R.id.room_text);
        TextView time = (TextView) rowView.findViewById(R.id.hour_text);
        TextView patientName = (TextView) rowView.findViewById(R.id.patient_name);
        TextView specialty = (TextView) rowView.findViewById(R.id.specialty_text);
        
        RelativeLayout header = (RelativeLayout) rowView.findViewById(R.id.list_header);
        // Hidden first because a recycled row may have been a header; without this, header strips
        // would show on ordinary rows.
        header.setVisibility(View.GONE);
        
        if(data.get(position).get("isHeader").equals("YES")){
        	header.setVisibility(View.VISIBLE);
        	TextView headerText = (TextView) rowView.findViewById(R.id.list_category_text);
        	if(isFrom.equals("SCHEDULE")){
        		headerText.setText(data.get(position).get("Date") + " " + data.get(position).get("Clinic"));
        	} else {
        		headerText.setText(data.get(position).get("DoctorName"));
        	}
        }
        
        
        roomName.setText(data.get(position).get("Room"));
        
        if(isFrom.equals("SCHEDULE")){
        	specialty.setText(data.get(position).get("Specialty"));
        } else {
        	String procedure = data.get(position).get("Procedure");
        	// Truncate long procedure names only
        	specialty.setText(procedure.length() > 20 ? procedure.subSequence(0, 20) + "..." : procedure);
        }
        patientName.setText(data.get(position).get("PatientName"));
        time.setText(data.get(position).get("Hour"));
        
        
        return rowView;
    }
	
}
