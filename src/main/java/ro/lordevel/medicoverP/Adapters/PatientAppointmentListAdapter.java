/*
 * Renders a list of string maps as slot rows that show the clinic, duration, specialty, doctor and
 * hour. The maps are copied into a private list, and only that list drives getCount, getItem and
 * getView. Rows reuse a recycled view when the list passes one.
 */
package ro.lordevel.medicoverP.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import ro.lordevel.medicoverP.R;

public class PatientAppointmentListAdapter extends ArrayAdapter<Object> {

    /**
     * This adapter's own copy of the rows; the superclass gets an array of the same maps, but the
     * overridden methods read only this list.
     */
    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    private Context ctx;

    public PatientAppointmentListAdapter(Context c, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
        super(c, textViewResourceId, objects.toArray());
        this.ctx = c;
        for(int i = 0; i < objects.size(); i++)
            this.data.add(objects.get(i));
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null)
        {
            LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            vi = mInflater.inflate(R.layout.doctor_free_slots_listrow, null);
        }

        TextView durationText = (TextView) vi.findViewById(R.id.duration_text);
        TextView hourText = (TextView) vi.findViewById(R.id.hour_text);
        TextView patientNameText = (TextView) vi.findViewById(R.id.patient_name);
        TextView specialtyText = (TextView) vi.findViewById(R.id.specialty_text);
        TextView clinicNameText = (TextView) vi.findViewById(R.id.clinic_name);
        RelativeLayout listHeader = (RelativeLayout) vi.findViewById(R.id.list_header);
        // This adapter never shows the header section of the layout.
        listHeader.setVisibility(View.GONE);

        clinicNameText.setText(this.data.get(position).get("ClinicName"));
        durationText.setText(this.data.get(position).get("Duration"));
        specialtyText.setText(this.data.get(position).get("Specialty"));
        // The view with id patient_name is filled with the "DoctorName" entry.
        patientNameText.setText(this.data.get(position).get("DoctorName"));
        hourText.setText(this.data.get(position).get("Hour"));

        return vi;
    }

}
