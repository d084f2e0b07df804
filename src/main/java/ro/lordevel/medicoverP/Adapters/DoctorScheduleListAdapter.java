/*
 * Renders a list of string maps as schedule rows, and the isFrom mode passed at construction
 * chooses which map keys fill the row text. The rows are copied into a private list, and only that
 * list drives getCount, getItem and getView. In "SCHEDULE" mode a row shows the specialty and the
 * patient. In any other mode it shows a shortened procedure name, and then either the doctor name
 * with an empty clinic text or the clinic and patient names, depending on whether the mode equals
 * "OT" followed by RestController.OT_ROLE.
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
import ro.lordevel.medicoverP.REST.RestController;

public class DoctorScheduleListAdapter extends ArrayAdapter<Object> {

    /**
     * This adapter's own copy of the rows; the superclass receives an array of the same maps, but
     * the overridden methods read only this list.
     */
    private ArrayList<HashMap<String,String>> data = new ArrayList<HashMap<String, String>>();
    private Context ctx;
    /**
     * Mode string that getView compares against; it must not be null, since equals is called on
     * it.
     */
    private String isFrom;

    public DoctorScheduleListAdapter(
            Context c, int textViewResourceId,
            ArrayList<HashMap<String, String>> objects, String isFrom) {
        super(c, textViewResourceId, objects.toArray());
        this.ctx = c;
        this.isFrom = isFrom;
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

            vi = mInflater.inflate(R.layout.doctor_schedule_list_listrow, null);
        }

        TextView roomText = (TextView) vi.findViewById(R.id.room_text);
        TextView hourText = (TextView) vi.findViewById(R.id.hour_text);
        TextView patientNameText = (TextView) vi.findViewById(R.id.patient_name);
        TextView specialtyText = (TextView) vi.findViewById(R.id.specialty_text);
        RelativeLayout listHeader = (RelativeLayout) vi.findViewById(R.id.list_header);
        TextView listCategoryText = (TextView) vi.findViewById(R.id.clinic_text);



        // Hidden first because a recycled view may still carry the visible header from an earlier
        // header row.
        listHeader.setVisibility(View.GONE);

        // Each map needs an "isHeader" entry, and only the exact value "YES" shows the header
        // section.
        if(this.data.get(position).get("isHeader").equals("YES")){
            listHeader.setVisibility(View.VISIBLE);
            TextView text = (TextView) vi.findViewById(R.id.list_category_text);
        }

        roomText.setText(this.data.get(position).get("Room"));


        if(isFrom.equals("SCHEDULE"))
        {
            specialtyText.setText(this.data.get(position).get("Specialty"));
            patientNameText.setText(this.data.get(position).get("PatientName"));
        }
        else
        {
            // long procedure names are cut to 20 characters
            String procedure = this.data.get(position).get("Procedure");
            // For example, a 25-character name becomes its first 20 characters plus "...", 23
            // characters in all, while names of 20 characters or fewer are shown unchanged. In
            // this mode every map needs a "Procedure" entry.
            specialtyText.setText(procedure.length() > 20 ? procedure.subSequence(0, 20) + "..." : procedure);
            if(isFrom.equals("OT" + RestController.OT_ROLE))
            {
                patientNameText.setText(this.data.get(position).get("DoctorName"));
                listCategoryText.setText("");
            }
            else
            {
                listCategoryText.setText(this.data.get(position).get("ClinicName"));
                patientNameText.setText(this.data.get(position).get("PatientName"));
            }

        }
        hourText.setText(this.data.get(position).get("Hour"));

        return vi;
    }
}
