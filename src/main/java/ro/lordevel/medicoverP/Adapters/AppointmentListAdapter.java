/*
 * Binds an array of SimpleAppointment objects to a list, and each row shows the date, hour,
 * clinic, doctor and specialty of the appointment at that position. Either constructor fixes the
 * array and the row count once. getView reuses a recycled row view when the list passes one, and
 * otherwise inflates a new row layout.
 */
package ro.lordevel.medicoverP.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ro.lordevel.medicoverP.Data.SimpleAppointment;
import ro.lordevel.medicoverP.R;

public class AppointmentListAdapter extends BaseAdapter {


    /**
     * Number of rows reported to the list. getItem and getView index the array with positions
     * below this value, so it must not exceed the array length.
     */
    private int count;
    private SimpleAppointment[] appointments;
    private Context context;

    /**
     * The caller supplies count separately, so the list can show only the first count entries of a
     * longer array.
     */
    public AppointmentListAdapter(Context context, SimpleAppointment[] appointments, int count){
        this.context = context;
        this.appointments = appointments;
        this.count = count;
    }

    public AppointmentListAdapter(Context context, ArrayList<SimpleAppointment> appointments)
    {
        this.context = context;
        this.count = appointments.size();
        // Sizing the array to the list size lets toArray fill this array in place, so count and
        // the array length agree; for example, a list of 3 gives a 3-slot array and a count of 3.
        this.appointments = new SimpleAppointment[this.count];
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // Inflation only happens for a new row; a recycled view already has the five text views,
        // and the code below overwrites them.
        if(convertView == null){
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = layoutInflater.inflate(R.layout.selappointment_list_row, null);
        }

        TextView tvDate = (TextView) convertView.findViewById(R.id.selappointment_date_day);
        TextView tvHour = (TextView) convertView.findViewById(R.id.selappointment_date_hour);
        TextView tvClinic = (TextView) convertView.findViewById(R.id.selappointment_clinic);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.selappointment_doctor_title);
        TextView tvSpecial = (TextView) convertView.findViewById(R.id.selappointment_specialty);


        tvDate.setText(appointments[position].getDate());
        tvHour.setText(appointments[position].getTime());
        tvClinic.setText(appointments[position].getClinic());
        tvTitle.setText(appointments[position].getDoctor());
        tvSpecial.setText(appointments[position].getSpecialty());

        return convertView;
    }
}
