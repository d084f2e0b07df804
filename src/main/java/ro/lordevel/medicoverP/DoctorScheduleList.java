/*
 * Parses the JSON schedule passed in the "result" extra into rows for a grouped list and shows
 * them. The "OT" extra picks the format: OT rows are grouped by doctor name, regular rows by
 * clinic and day. The first row of each group is marked as its header, and later rows are inserted
 * right after the last row of their group, so the headers list of group keys and the order of
 * dataForHeader must stay in step. The filled list and an isFrom tag naming the format go to the
 * list adapter, and a row click opens doctor search or shows a toast, as the "Referral" extra
 * says.
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.lordevel.medicoverP.server.IResponseAttributes;

public class DoctorScheduleList extends MyActivity implements
		IResponseAttributes {

	/**
	 * Rows for the list, each a map of display fields plus "isHeader" set to "YES" or "NO", kept
	 * in group order.
	 */
	ArrayList<HashMap<String, String>> dataForHeader = new ArrayList<HashMap<String, String>>();
	/**
	 * Group keys seen so far, used to tell whether a row starts a new group.
	 */
	ArrayList<String> headers = new ArrayList<String>();
	/**
	 * "OT" or "SCHEDULE", set after parsing and passed to the adapter.
	 */
	String isFrom;
	/**
	 * isReferral is this screen's own flag, read by its click listener; isFromOT is a static flag
	 * shared by all instances and overwritten on every onCreate.
	 */
	public boolean isReferral;
	public static boolean isFromOT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_schedule_list);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Schedule");
		int titleId = Resources.getSystem().getIdentifier("action_bar_title",
				"id", "android");
		TextView titleView = (TextView) findViewById(titleId);
		if (titleView != null)
			titleView.setTextColor(Color.parseColor("#00539F"));

		Intent i = getIntent();
		isReferral = i.getBooleanExtra("Referral", false);
		isFromOT = i.getBooleanExtra("OT", false);

		if (isFromOT) {

			try {
				String strResultFull = i.getStringExtra("result");
				JSONArray jsonResponse = new JSONArray(strResultFull);

				int len = jsonResponse.length();

				// An empty array is thrown on purpose so the catch below handles it; the list then
				// shows no rows.
				if (len == 0)
					throw new Exception();

				for (int nI = 0; nI < len; nI++) {

					JSONObject patientObject = jsonResponse.getJSONObject(nI);
					String date = patientObject.optString("Data");

					Date appointmentDate = null;
					String hour;
					String room;
					String patientName;
					String procedure;
					String data;

					// A row whose date does not parse throws, and the catch ends the loop: rows
					// already added stay and the rest are dropped.
					appointmentDate = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss")
							.parse(date);
					// 'HH' is the 0 to 23 hour, so 00:30 shows as 00:30.
					hour = new SimpleDateFormat("HH:mm").format(
							appointmentDate).toString();
					data = new SimpleDateFormat("yyyy-MM-dd").format(
							appointmentDate).toString();

					String doctorname = patientObject
							.optString("DoctorName");
					procedure = patientObject.optString("Procedure");
					patientName = patientObject.optString("Person");
					room = patientObject.optString("RoomName");
					String status = patientObject.optString("Status");
				
					HashMap<String, String> clinicApp;
					// Only the first row for each doctor is a header. A later row of that doctor
					// goes after the doctor's last row, even if other doctors' rows came between.
					if (!headers.contains(doctorname)) {
						clinicApp = new HashMap<String, String>();
						clinicApp.put("PatientName", patientName);
						clinicApp.put("DoctorName", doctorname);
						clinicApp.put("Hour", hour);
						clinicApp.put("Room", room);
						clinicApp.put("isHeader", "YES");
						clinicApp.put("Procedure", procedure);
						clinicApp.put("Status", status);
						clinicApp.put("Date", data);

						headers.add(doctorname);
						dataForHeader.add(clinicApp);
					} else {

						clinicApp = new HashMap<String, String>();
						clinicApp.put("PatientName", patientName);
						clinicApp.put("DoctorName", doctorname);
						clinicApp.put("Hour", hour);
						clinicApp.put("Room", room);
						clinicApp.put("isHeader", "NO");
						clinicApp.put("Procedure", procedure);
						clinicApp.put("Date", data);
						clinicApp.put("Status", status);
						// Walks back from the end to just after this doctor's last row; the header
						// check above means such a row exists, so at never drops below 1. With
						// rows A, B and a new A: at is 3, row 2 is B so at becomes 2, row 1 is A,
						// and the new row goes in at 2, giving A, A, B.
						int at = dataForHeader.size();
						while (!dataForHeader.get(at - 1).get("DoctorName").equals(doctorname))
							at--;
						dataForHeader.add(at, clinicApp);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Set even when parsing failed, so the adapter always gets a format tag.
			isFrom = "OT";
		} else {

			try {
				String strResultFull = i.getStringExtra("result");
				JSONArray jsonResponse = new JSONArray(strResultFull);

				int len = jsonResponse.length();

				if (len == 0)
					throw new Exception();

				for (int nI = 0; nI < len; nI++) {

					JSONObject patientObject = jsonResponse.getJSONObject(nI);
					// The regular format splits date and time: the day comes from AppointmentDate
					// and the shown hour from the separate Time field.
					String date = patientObject.optString("AppointmentDate");
					String aux = patientObject.optString("Time");

					Date appointmentDate = null;
					Date appointmentTime = null;
					String hour;
					String specialty;
					String clinic;
					String data;
					String room;
					String patientName;

					appointmentDate = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss")
							.parse(date);
					appointmentTime = new SimpleDateFormat(
							"kk:mm").parse(aux);
					hour = new SimpleDateFormat("HH:mm").format(
							appointmentTime).toString();
					data = new SimpleDateFormat("yyyy-MM-dd").format(
							appointmentDate).toString();

					patientName = patientObject.optString("Person");
					clinic = patientObject.optString("ClinicName");
					specialty = patientObject
							.optString("SpecialtyName");
					room = patientObject
							.optString("ConsultationRoomNumber");

					HashMap<String, String> clinicApp;
					// Grouped by clinic and day: the first row of each is a header, and a later
					// row goes after the last row of its clinic and day.
					if (!headers.contains(clinic + " " + data)) {
						clinicApp = new HashMap<String, String>();
						clinicApp.put("PatientName", patientName);
						clinicApp.put("Hour", hour);
						clinicApp.put("Specialty", specialty);
						clinicApp.put("Room", room);
						clinicApp.put("isHeader", "YES");
						clinicApp.put("Clinic", clinic);
						clinicApp.put("Date", data);

						headers.add(clinic + " " + data);
						dataForHeader.add(clinicApp);
					} else {

						clinicApp = new HashMap<String, String>();
						clinicApp.put("PatientName", patientName);
						clinicApp.put("Hour", hour);
						clinicApp.put("Specialty", specialty);
						clinicApp.put("Room", room);
						clinicApp.put("isHeader", "NO");
						clinicApp.put("Clinic", clinic);
						clinicApp.put("Date", data);
						// Same backward walk as the OT branch, matching on clinic and day; a row
						// for the same clinic on a new day starts its own group.
						int at = dataForHeader.size();
						while (!(dataForHeader.get(at - 1).get("Clinic") + " "
								+ dataForHeader.get(at - 1).get("Date")).equals(clinic + " " + data))
							at--;
						dataForHeader.add(at, clinicApp);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			isFrom = "SCHEDULE";
		}

		ListView list = (ListView) findViewById(R.id.dr_sched_list_listview);
		ro.lordevel.medicoverP.Adapters.DoctorScheduleListAdapter customAdapter = new ro.lordevel.medicoverP.Adapters.DoctorScheduleListAdapter(
				this, R.layout.activity_doctor_schedule_list, dataForHeader,
				isFrom);
		list.setAdapter(customAdapter);

		AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// isReferral comes from the "Referral" extra; DoctorScheduleInterval does not set
				// it, so its results show the toast.
				if (isReferral) {
					Intent intent = new Intent(DoctorScheduleList.this,
							DocSearch.class);
					startActivity(intent);
				} else {
					Toast toast = Toast
							.makeText(
									DoctorScheduleList.this,
									"You have just clicked on an appointment. Congratulations!",
									Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		};
		list.setOnItemClickListener(itemListener);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_doctor_schedule_list, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

}
