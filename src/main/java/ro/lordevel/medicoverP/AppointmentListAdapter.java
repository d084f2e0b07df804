/*
 * Feeds a ListView from an array of SimpleAppointment objects and fills one inflated row per entry
 * with its date, hour, clinic and doctor text. The row count is kept apart from the array, so the
 * constructor used decides how many positions getView and getItem may be asked for.
 */
package ro.lordevel.medicoverP;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ro.lordevel.medicoverP.Data.SimpleAppointment;

public class AppointmentListAdapter extends BaseAdapter{

    private Context context;
    /**
     * Number of rows reported to the list; with the first constructor it comes from the caller and
     * is not checked against the array length.
     */
    private int count;
    private SimpleAppointment[] appointments;

    public AppointmentListAdapter(Context context, SimpleAppointment[] appointments,
                                  int count) {
        super();
        this.context = context;
        this.appointments = appointments;
        this.count = count;
    }

    public AppointmentListAdapter(Context context, ArrayList<SimpleAppointment> appointments) {
        super();
        this.context = context;
        this.count = appointments.size();
        this.appointments = new SimpleAppointment[count];
        // toArray fills the presized array, so the field ends up holding exactly count entries in
        // list order.
        this.appointments = appointments.toArray(this.appointments);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return appointments[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the four TextViews, so inflation happens only when the list
        // has no row to reuse.
        if(convertView == null){
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.selappointment_list_row, null);
        }

        TextView date = (TextView)convertView.findViewById(R.id.selappointment_date_day);
        TextView hour = (TextView)convertView.findViewById(R.id.selappointment_date_hour);
        TextView clinic = (TextView)convertView.findViewById(R.id.selappointment_clinic);
        TextView doctor = (TextView)convertView.findViewById(R.id.selappointment_doctor_title);

        date.setText(appointments[position].getDate());
        hour.setText(appointments[position].getTime());
        clinic.setText(appointments[position].getClinic());
        doctor.setText(appointments[position].getDoctor());

        return convertView;
    }
}
