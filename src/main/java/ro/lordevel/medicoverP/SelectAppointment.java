/*
 * Shows appointment slots passed in the intent extra "result" and books one on request. onCreate
 * parses that JSON into parallel arrays and fills the list, then wires row taps to a confirmation
 * dialog. On "Yes", confirmAppointment is sent with the slot's doctor id, specialty id and its
 * JSON wrapped as a one-element array. controllerCall turns the reply's ErrorMessage into one of
 * three dialogs, and the thank-you dialog leaves the screen. The back and next buttons step the
 * day counter.
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.lordevel.medicoverP.Adapters.AppointmentListAdapter;
import ro.lordevel.medicoverP.Data.SimpleAppointment;
import ro.lordevel.medicoverP.WSClient.ClientWSController;
import ro.lordevel.medicoverP.WSClient.IControllerCallback;

public class SelectAppointment extends MyActivity implements IControllerCallback {
	/**
	 * Parallel arrays indexed by slot; allSlot keeps each slot's raw JSON text for sending back
	 * when booking.
	 */
	private String []date,time,name,description,allSlot;
	private int [] doctorId, specialtyId;
	/**
	 * Day index, kept between 0 and 4 by onBackPress and onNextPress; starts at 0.
	 */
	private int displayed = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_appointment);
		
		// Parsing also fills the list, so it must run after setContentView has created the
		// ListView.
		parseJSONArray(this.getIntent().getStringExtra("result"));
	
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Select Appointment");
		
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView titleView = (TextView) findViewById(titleId);
		// Not every theme's action bar has a view with that id.
		if (titleView != null)
			titleView.setTextColor(Color.parseColor("#00539F"));

		ListView lv = (ListView) findViewById(R.id.selappointment_list);

		// position indexes the arrays directly because getAppointments adds one entry per slot in
		// array order.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				new AlertDialog.Builder(SelectAppointment.this)
				.setMessage("Confirm the appointment at "+description[position]
						+ " with Dr. "+ name[position]+ " at this time schedule " + date[position])
						.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// allSlot holds obj.toString(), so brackets around it make JSON
								// array text holding just that slot object.
								String convertToArray = "["+allSlot[position]+"]";
								ClientWSController cwsc = new ClientWSController(SelectAppointment.this);
								cwsc.confirmAppointment(doctorId[position], specialtyId[position], convertToArray);
							}
						}).setNegativeButton("No", null)
						.show();			
			}	
		});
	}
	
	public void parseJSONArray(String result) {
		try {
			JSONObject jsonResponse = new JSONObject(result);
			// ReturnValue holds JSON as a string, so it is parsed again; Slots is likewise read as
			// text and parsed into an array.
			JSONObject jo = new JSONObject(jsonResponse.optString("ReturnValue"));
			String allJson = jo.getString("Slots");
			JSONArray jsonArray = new JSONArray(allJson);
			int len = jsonArray.length();
			// No slots jumps to the catch, leaving the arrays null and no adapter set.
			if(len==0){
				throw new Exception();
			}
			allSlot = new String[len];
			date = new String[len];
			time = new String[len];
			name = new String[len];
			description = new String[len];
			doctorId = new int[len];
			specialtyId = new int[len];

			for(int i = 0; i <len;i++){
				JSONObject obj = jsonArray.getJSONObject(i);
				String appointmentTime = obj.optString("ScheduleDate");
				// Same pattern as the time and date formats below; a non-matching ScheduleDate
				// throws and stops parsing there.
				Date d = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss").parse(appointmentTime);
				allSlot[i] = obj.toString();
				time[i] = new SimpleDateFormat("kk:mm").format(d).toString();
				date[i] = new SimpleDateFormat("yyyy-MM-dd").format(d).toString();
				name[i] = obj.optString("DoctorName");
				description[i] = obj.optString("ClinicName");
				doctorId[i] = obj.optInt("DoctorId",0);
				specialtyId[i] = obj.optInt("SpecialtyId",0);
			}

			ListView lv = (ListView) findViewById(R.id.selappointment_list);
			ArrayList <SimpleAppointment> appointments = getAppointments(0);
			lv.setAdapter(new AppointmentListAdapter(this, appointments));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the appointment list from the parsed slot arrays
	 */
	private ArrayList<SimpleAppointment> getAppointments(int day){
		ArrayList<SimpleAppointment> list = new ArrayList<SimpleAppointment>();
		// With no slots parsed the arrays are still null, and the list is empty.
		int len = name == null ? 0 : name.length;
		for(int i=0; i<len;i++){
			list.add(new SimpleAppointment("specialty", name[i],
					description[i], date[i], time[i], allSlot[i],0,0L));
		}

		return list;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_select_appointment, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	public void onBackPress(View v){
		// At the bounds only a toast is shown; otherwise the counter moves first and the list is
		// rebuilt for the new value.
		if(displayed==0){
			Toast.makeText(this,"You have reached the first day of the interval. Congratulations!",Toast.LENGTH_SHORT).show();
		}
		else{
			ListView lv = (ListView) findViewById(R.id.selappointment_list);
			lv.setAdapter(new AppointmentListAdapter(this, getAppointments(--displayed)));
		}

	}
	public void onNextPress(View v){
		if(displayed==4){
			Toast.makeText(this,"You have reached the last day of the interval. Congratulations!",Toast.LENGTH_SHORT).show();
		}
		else{
			ListView lv = (ListView) findViewById(R.id.selappointment_list);
			lv.setAdapter(new AppointmentListAdapter(this, getAppointments(++displayed)));
		}
	}
	@Override
	public void controllerCall(String which, Object result) {
		try{
			// A reply that is not JSON text throws here, and the empty catch shows no dialog at
			// all.
			JSONObject jo = new JSONObject((String)result);
			String check = jo.optString("ErrorMessage");
			// Only this error code gets its own message. Any other error message is a failed
			// booking, and only a reply without one takes the thank-you branch.
			if(check.equals("ConfirmAppointment.ExceedMaxSpecialtyApp")){
				new AlertDialog.Builder(this)
				.setMessage("You cannot have multiple appointments for the same specialty")
				.setCancelable(false).setNegativeButton("Ok", null)
				.show();
			}
			else if(check.length() > 0){
				new AlertDialog.Builder(this)
				.setMessage("Your appointment could not be booked")
				.setCancelable(false).setNegativeButton("Ok", null)
				.show();
			}
			else{
				new AlertDialog.Builder(this)
				.setMessage("Thank you for your appointment")
				.setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Runs the inherited back handling to leave the screen once the booking is
						// acknowledged.
						SelectAppointment.super.onBackPressed();
					}
				})
				.show();
			}

			// Logged only after a dialog has been shown, so replies that fail to parse are not
			// logged.
			Log.d("APPOINTMENT", (String)result);
		}
		catch(Exception e){
		
		}
	}
}
