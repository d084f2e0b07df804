/*
 * Turns a JSON array of appointments, handed over by the host activity under the "result" key,
 * into rows for one scrolling list. onCreate reads the Referral and OT flags and parses at once,
 * so the row list is filled before onCreateView hands it to DoctorScheduleListAdapter along with a
 * mode string. In OT mode rows are keyed by doctor name, otherwise by clinic name, and the first
 * row read for each name is flagged as a header. Rows keep the array's order and are not
 * regrouped.
 */
package ro.lordevel.medicoverP.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.lordevel.medicoverP.Adapters.DoctorScheduleListAdapter;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.server.IResponseAttributes;

public class DoctorScheduleListFragment extends BaseFragment implements IResponseAttributes {
	/**
	 * Static, so both flags are shared by every instance and outlive this fragment; onCreate
	 * overwrites them from the host activity's extras.
	 */
	static public boolean isReferral = false;
	static public boolean isFromOT = false;
	View fragmentView;
	/**
	 * Mode string for the adapter, "OT" or "SCHEDULE"; parseJSON sets it even when parsing fails.
	 */
	String isFrom;
	/**
	 * One map per appointment in array order; OT rows carry DoctorName, Procedure and Status,
	 * other rows carry Specialty and Clinic.
	 */
	ArrayList<HashMap<String, String>> dataForHeader = new ArrayList<HashMap<String, String>>();
	/**
	 * Doctor or clinic names already seen; a row is a header only if its name is not yet in this
	 * list when it is read.
	 */
	ArrayList<String> headers = new ArrayList<String>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must implement FragmentComunicator, or this cast throws
		// ClassCastException.
		FragmentComunicator fragCom = (FragmentComunicator) getActivity();
		isReferral = fragCom.getExtraBool("Referral");
		isFromOT = fragCom.getExtraBool("OT");
		String result = fragCom.getExtraString("result"); 
		// Parsing here rather than in onCreateView means the rows exist before the adapter is
		// built.
		parseJSON(result);
	}

	/*
	 * parses the json and prepares the dataForHeader ArrayList.
	 * depending on isFromOT boolean it can prepare information for Occupational Therapies appointments or normal ones.
	 */
	private void parseJSON(String result) {
		if(isFromOT){
			try {	
				JSONArray jsonArray = new JSONArray(result);
				int len = jsonArray.length();
				// An empty array goes straight to the catch below, which leaves no rows while
				// isFrom is still set.
				if(len==0){
					throw new Exception();
				}
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String appointmentDate = jsonObject.optString("Data");
					
					Date parsedDate = parseDate(appointmentDate);

					// Hour and date both come from the single "Data" timestamp and are formatted
					// in the device's default time zone; "kk" counts hours 1 to 24, so a time in
					// the midnight hour prints as 24:mm.
					String hour = new SimpleDateFormat("kk:mm").format(
							parsedDate).toString();
					String data = new SimpleDateFormat("yyyy-MM-dd").format(parsedDate)
							.toString();

					String doctorname = jsonObject.optString("DoctorName");
					String procedure = jsonObject.optString("Procedure");
					String personName = jsonObject.optString("Person");
					String room = jsonObject.optString("RoomName");
					String status = jsonObject.optString("Status");
					
					// Example: doctors A, B, A in that order give rows flagged YES, YES, NO.
					if (!headers.contains(doctorname)) {
						HashMap<String, String> clinicApp = new HashMap<String, String>();
						clinicApp.put("PatientName", personName);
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
						HashMap<String, String> clinicApp = new HashMap<String, String>();
						clinicApp.put("PatientName", personName);
						clinicApp.put("DoctorName", doctorname);
						clinicApp.put("Hour", hour);
						clinicApp.put("Room", room);
						clinicApp.put("isHeader", "NO");
						clinicApp.put("Procedure", procedure);
						clinicApp.put("Date", data);
						clinicApp.put("Status", status);
						dataForHeader.add(clinicApp);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			isFrom = "OT";
		}
		else {
			try {
				JSONArray jsonArray = new JSONArray(result);
				int len = jsonArray.length();
				if(len==0){
					throw new Exception();
				}
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String appointmentDate = jsonObject.optString("AppointmentDate");
					String appointmentTime = jsonObject.optString("Time");
					
					Date parsedDate = parseDate(appointmentDate);
					// Unlike OT mode, the hour comes from a separate "Time" field that must parse
					// as kk:mm; otherwise the catch ends the loop.
					Date parsedTime = new SimpleDateFormat("kk:mm").parse(appointmentTime);
					
					String hour = new SimpleDateFormat("kk:mm").format(parsedTime).toString();
					String data = new SimpleDateFormat("yyyy-MM-dd").format(parsedDate).toString();
										
					String personName = jsonObject.optString("Person");
					String clinic = jsonObject.optString("ClinicName");
					String specialtyName = jsonObject.optString("SpecialtyName");
					String room = jsonObject.optString("ConsultationRoomNumber");
					
					// Here the key is the clinic name; for clinics X, X, Y the rows are flagged
					// YES, NO, YES.
					if (!headers.contains(clinic)) {	
						HashMap<String, String> clinicApp = new HashMap<String, String>();
						clinicApp.put("PatientName", personName);
						clinicApp.put("Hour", hour);
						clinicApp.put("Specialty", specialtyName);
						clinicApp.put("Room", room);
						clinicApp.put("isHeader", "YES");
						clinicApp.put("Clinic", clinic);
						clinicApp.put("Date", data);
						headers.add(clinic);
						dataForHeader.add(clinicApp);
					} else {
						HashMap<String, String> clinicApp = new HashMap<String, String>();
						clinicApp.put("PatientName", personName);
						clinicApp.put("Hour", hour);
						clinicApp.put("Specialty", specialtyName);
						clinicApp.put("Room", room);
						clinicApp.put("isHeader", "NO");
						clinicApp.put("Clinic", clinic);
						clinicApp.put("Date", data);
						dataForHeader.add(clinicApp);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			isFrom = "SCHEDULE";
		}

	}

	/**
	 * Drops the first six and last two characters, then the last five of what remains, and reads
	 * the rest as epoch milliseconds. Example: a 26-character input keeps characters 6 to 23, and
	 * the first 13 of those are parsed. Inputs shorter than 14 characters, or whose kept part is
	 * not a long, throw, and parseJSON catches that.
	 */
	private Date parseDate(String appointmentDate) {
		String buf = appointmentDate.substring(6,appointmentDate.length()-2); 
		String milis = buf.substring(0, buf.length()-5);
		buf.substring(buf.length()-5, buf.length());
		GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
		calendar.setTimeInMillis(Long.parseLong(milis));
		return calendar.getTime();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The rows belong to the fragment rather than the view, so a recreated view gets a new
		// adapter over the same list.
		fragmentView = inflater.inflate(R.layout.activity_doctor_schedule_list, container, false);	
		ListView list = (ListView)fragmentView.findViewById(R.id.dr_sched_list_listview);
		Log.d(">>> docScheduleListFragment","dataForHeader = " + dataForHeader );
		Log.d(">>> docScheduleListFragment", "isFrom = " + isFrom);
		// isFrom tells the adapter which set of keys the rows carry.
		DoctorScheduleListAdapter adapter = new DoctorScheduleListAdapter(getActivity(), R.layout.activity_doctor_schedule_list, dataForHeader, isFrom);
			list.setAdapter(adapter);
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				}
	        });
		return fragmentView;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
