/*
 * Lists a patient's appointments and lets the user cancel one. onCreate shows a blocking progress
 * dialog and asks ClientWSController for the appointments. controllerCall handles the
 * "getAppointments" reply: it parses the JSON into parallel arrays, fills the list and closes the
 * dialog. Tapping a row asks for confirmation, then requests cancellation by appointment id. The
 * "cancelAppointment" reply closes the removal dialog and reloads, so the same parse path runs
 * again.
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.lordevel.medicoverP.Adapters.AppointmentListAdapter;
import ro.lordevel.medicoverP.Data.SimpleAppointment;
import ro.lordevel.medicoverP.WSClient.ClientWSController;
import ro.lordevel.medicoverP.WSClient.IControllerCallback;

public class PatientAppointments extends MyActivity implements  IControllerCallback {
	ClientWSController cwsc;
	private static final int LOADING_DIALOG_ID = 1001;
	private static final int DELETING_DIALOG_ID = 1002;
	/**
	 * Parallel arrays: index i in each describes the same appointment, and it equals the row's
	 * position in the list, which the click handler relies on.
	 */
	private String [] date, time, name, description;	
	private int[] appointmentId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_appointments);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Appointments");
		showDialog(LOADING_DIALOG_ID);
		cwsc = new ClientWSController(this);
		cwsc.getAppointments();
		//Hacking to change the color of the title
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView titleView = (TextView) findViewById(titleId);
		// Not every theme's action bar has a view with that id.
		if (titleView != null)
			titleView.setTextColor(Color.parseColor("#00539F"));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this once per id and then reuses the returned dialog, so the message is
		// fixed by id at creation.
		ProgressDialog dialog = new ProgressDialog(this);
		
		if(id==LOADING_DIALOG_ID){
			dialog.setMessage("Loading Appointments");
		}
		
		if(id==DELETING_DIALOG_ID){
			dialog.setMessage("Removing Appointment");
		}
		
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		
		return dialog;
	}
	/**
	 * Builds the appointment list from the parsed appointment arrays
	 */
	private ArrayList<SimpleAppointment> getAppointments(){
		ArrayList<SimpleAppointment> list = new ArrayList<SimpleAppointment>();
		// name's length serves for every array because controllerCall allocates them all with the
		// same length.
		int len = name.length;
		for(int i=0; i<len;i++){
			list.add(new SimpleAppointment("specialty", name[i],
					description[i], date[i], time[i], "",0,0L));
		}
		
		return list;
	}
	
	@Override
	public void controllerCall(String which, Object result) {
		if(which.equals("getAppointments")){
			try{
				JSONObject jsonResponse = new JSONObject((String)result);
				JSONArray jsonArray = new JSONArray(jsonResponse.optString("ReturnValue"));
				int len = jsonArray.length();

				// An empty reply still swaps in an empty adapter, then throws to skip parsing and
				// listener setup; the catch only prints the trace, and the loading dialog is still
				// dismissed below.
				if(len==0){
					//No appointments
					ListView lv = (ListView) findViewById(R.id.patient_appointments_list);
					ArrayList <SimpleAppointment> list = new ArrayList<SimpleAppointment>();
					lv.setAdapter(new AppointmentListAdapter(this, list));
					throw new Exception();
				}
				
				date = new String[len];
				time = new String[len];
				name = new String[len];
				description = new String[len];
				appointmentId = new int[len];
				
				for(int i=0;i<len;i++){
					JSONObject jo = jsonArray.getJSONObject(i);
					String appointmentTime = jo.optString("AppointmentDate");
					// kk is hour of day 1-24, so a value ending in T09:30:00 gives time "09:30". A
					// string that does not match throws and ends parsing at that entry without
					// updating the list.
					Date d = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss").parse(appointmentTime);		
					time[i] = new SimpleDateFormat("kk:mm").format(d).toString();
					date[i] = new SimpleDateFormat("yyyy-MM-dd").format(d).toString();
					name[i] = jo.optString("DoctorName");
					description[i] = jo.optString("ClinicPublicName");
					appointmentId[i] = jo.optInt("AppointmentId");
				}
				
				ListView lv = (ListView) findViewById(R.id.patient_appointments_list);
				ArrayList <SimpleAppointment> appointments = getAppointments();
				lv.setAdapter(new AppointmentListAdapter(this, appointments));
				// The listener reads the fields at click time, so after a reload it uses the newly
				// parsed arrays.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){			
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					new AlertDialog.Builder(PatientAppointments.this)
					.setMessage("Are you sure you want to delete the appointment at " + description[position]
							+ " with Dr. "+ name[position]+ " at this time schedule " + date[position]
									+ ":"+ time[position])
							.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									ClientWSController cwsc = new ClientWSController(PatientAppointments.this);
									// Cancels using the id parsed at the same index as the tapped
									// row.
									cwsc.cancelAppointment(appointmentId[position],0);
									showDialog(DELETING_DIALOG_ID);
								}
							}).setNegativeButton("No", null)
							.show();
				}});
				
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			// Closes the loading dialog after success and after any parse failure alike.
			dismissDialog(LOADING_DIALOG_ID);
		}
		// The reply is not inspected; the list is reloaded in every case with the controller made
		// in onCreate.
		if(which.equals("cancelAppointment")){
			dismissDialog(DELETING_DIALOG_ID);
			showDialog(LOADING_DIALOG_ID);
			cwsc.getAppointments();
		}
	}
}
