/*
 * Lists the user's appointments and lets one be cancelled after confirmation. onCreateView shows
 * the progress dialog and requests the appointments. getAppointmentsOnPost parses the JSON reply
 * into SimpleAppointment objects, sorts them and binds them to the list. Tapping a row stores its
 * index and opens a confirm dialog; confirming sends a cancel request. cancelAppointmentOnPost
 * then reloads the list through the same fetch callback. A single ProgressDialog, the appointments
 * list and the stored position are shared by all these callbacks, so onCreate must create the
 * dialog before onCreateView shows it.
 */
package ro.lordevel.medicoverP.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.lordevel.medicoverP.Adapters.AppointmentListAdapter;
import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.Data.SimpleAppointment;
import ro.lordevel.medicoverP.DialogFragments.ConfirmDialogFragment;
import ro.lordevel.medicoverP.NewMain;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.REST.RestController;
import ro.lordevel.medicoverP.WSClient.ClientWSController;

public class PatientAppointmentsFragment extends BaseFragment {

	/**
	 * Both dialog ids only choose the message text in showDialog; each one reuses the same
	 * loadingDialog.
	 */
	private static final int LOADING_DIALOG_ID = 1001;
	private static final int DELETING_DIALOG_ID = 1002;
	ProgressDialog loadingDialog;
	ArrayList<SimpleAppointment> appointments;

	ClientWSController cwsc;
	View fragmentView;
	/**
	 * Index of the last tapped row, read later by pozitiveButton when the user confirms.
	 */
	int position;

	OnPostExecute pozitiveButton = new OnPostExecute() {
		@Override
		public void onPostExecute(String result) throws JSONException {

			RestController rest = new RestController(getActivity());
			// Cancels the appointment at the stored row index, so appointments must still be the
			// list the user tapped.
			rest.cancelAppointment(appointments.get(position).getId(), 0, "",
					cancelAppointmentOnPost);
			// The dialog switches to the removing message after the request is sent and is closed
			// by cancelAppointmentOnPost.
			showDialog(PatientAppointmentsFragment.DELETING_DIALOG_ID);
		}
	};

	OnPostExecute negativeButton = new OnPostExecute() {
		// Declining does nothing, so the list and the stored position stay as they were.
		@Override
		public void onPostExecute(String result) throws JSONException {
		}
	};

	OnPostExecute getAppointmentsOnPost = new OnPostExecute() {
		@Override
		public void onPostExecute(String result) throws JSONException {
			try {
				JSONArray jsonArray = new JSONArray(result);
				int len = jsonArray.length();
				// An empty reply binds an empty adapter and then throws, so the catch skips the
				// parsing code and the dialog is still cancelled below.
				if (len == 0) {
					ListView lv = (ListView) fragmentView
							.findViewById(R.id.patient_appointments_list);
					appointments = new ArrayList<SimpleAppointment>();
					lv.setAdapter(new AppointmentListAdapter(getActivity(),
							appointments));
					throw new Exception();
				}
				appointments = new ArrayList<SimpleAppointment>();
				for (int i = 0; i < len; i++) {
					JSONObject json;
					String date = "";
					String time = "";
					long milis;
					int appointmentId;
					Log.d("PatientAppointmentsFragment", "i = " + i);
					json = jsonArray.getJSONObject(i);
					String appDate = json.optString("AppointmentDate");
					String appStartTime = json.optString("StartTime");
					Log.d("PatientAppointmentsFragment", "json = " + json);
					Log.d("PatientAppointmentsFragment", "startTime = " + appStartTime);
					Log.d("PatientAppointmentsFragment", "appointmentDate = " + appDate);
					// parseDate splits on the characters ()-+/ and returns the second token, e.g.
					// Date(123+0100) gives tokens Date, 123, 0100 and returns 123.
					DateTime appDateTime = new DateTime(parseDate(appDate));
					DateTime startDateTime = new DateTime(parseDate(appStartTime));
					// Hour, minute and date fields come from Joda's default time zone.
					time = String.format("%02d:%02d", startDateTime.getHourOfDay(),
							startDateTime.getMinuteOfHour());
					date = String.format("%04d-%02d-%02d", appDateTime.getYear(),
							appDateTime.getMonthOfYear(), appDateTime.getDayOfMonth());
					// Takes the calendar day from AppointmentDate and the hour and minute from
					// StartTime, e.g. a day at 00:00 with a start of 09:30 gives that day at 09:30
					// in milliseconds.
					milis = appDateTime.hourOfDay().setCopy(startDateTime.getHourOfDay())
							.minuteOfHour().setCopy(startDateTime.getMinuteOfHour())
							.getMillis();
					String specialty = json.optString("SpecialtyName");
					Log.d("PatientAppointmentsFragment", "specialty["+i+"] =" + specialty);
					String doctor = json.optString("DoctorName");
					String clinic = json.optString("ClinicPublicName");
					appointmentId = json.optInt("AppointmentId");
					appointments.add(new SimpleAppointment(specialty, doctor,
							clinic, date, time, "", appointmentId, milis));
				}
				// Ordering comes from SimpleAppointment's own compareTo.
				Collections.sort(appointments);
				ListView lv = (ListView) fragmentView
						.findViewById(R.id.patient_appointments_list);
				lv.setAdapter(new AppointmentListAdapter(getActivity(),
						appointments));
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Runs after success, an empty reply and any parse failure, so the dialog is always
			// closed once a reply arrives.
			loadingDialog.cancel();
		}

		private long parseDate(String str) {
			// Fewer than three tokens throw NoSuchElementException, which the outer catch absorbs;
			// the adapter is then left unchanged.
			StringTokenizer st = new StringTokenizer(str, "()-+/");
			st.nextToken();
			String s = st.nextToken();
			st.nextToken();
			return Long.parseLong(s);
		}
	};
	OnPostExecute cancelAppointmentOnPost = new OnPostExecute() {
		@Override
		public void onPostExecute(String result) throws JSONException {
			// Closes the removing dialog, reopens it with the loading message and refetches, so
			// the list reflects the cancellation.
			loadingDialog.cancel();
			PatientAppointmentsFragment.this.showDialog(PatientAppointmentsFragment.LOADING_DIALOG_ID);
			RestController rest = new RestController(getActivity());
			rest.getPersonAppointments("", getAppointmentsOnPost);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because showDialog in onCreateView and every reply callback use this one
		// dialog.
		loadingDialog = new ProgressDialog(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.activity_patient_appointments,
				container, false);
		// The fetch starts before the list listener is set; the reply is handled later in
		// getAppointmentsOnPost.
		showDialog(PatientAppointmentsFragment.LOADING_DIALOG_ID);
		RestController rest = new RestController(getActivity());
		rest.getPersonAppointments("", getAppointmentsOnPost);
		LanguageSelector langSel = LanguageSelector
				.getLanguageSelector(getActivity());

		TextView bannerTv = (TextView) fragmentView
				.findViewById(R.id.patient_appointments_banner_text);
		bannerTv.setText(langSel.getCa_banner());

		ListView lv = (ListView) fragmentView
				.findViewById(R.id.patient_appointments_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("PatientAppointmentsFragment", "position = " + position);
				Log.d("PatientAppointmentsFragment",
						"Doctor = " + appointments.get(position).getDoctor());
				Log.d("PatientAppointmentsFragment",
						"Time = " + appointments.get(position).getTime());
				// Stored in the field because the confirm callback runs later, outside this
				// listener.
				PatientAppointmentsFragment.this.position = position;
				LanguageSelector langSel = LanguageSelector
						.getLanguageSelector(getActivity());
				String clinic = appointments.get(position).getClinic();
				String doctor = appointments.get(position).getDoctor();
				String date = appointments.get(position).getDate();
				String time = appointments.get(position).getTime();
				// The message joins the clinic, doctor, date and time with localized connecting
				// words, e.g. date:time as 2024-01-05:09:30 form.
				String message = langSel.getDad_description() + " " + clinic
						+ " " + langSel.getWith() + " " + doctor + " "
						+ langSel.getDad_description2() + " " + date + ":"
						+ time;
				String title = langSel.getMa_title();
				ConfirmDialogFragment cdf = new ConfirmDialogFragment(title,
						message, pozitiveButton, negativeButton);
				FragmentManager fragMan = ((NewMain) getActivity())
						.getSupportFragmentManager();
				cdf.show(fragMan, null);
			}

		});
		return fragmentView;
	}

	protected void showDialog(int id) {
		LanguageSelector langSel = LanguageSelector
				.getLanguageSelector(getActivity());

		// An unknown id keeps whatever message the dialog had before.
		if (id == PatientAppointmentsFragment.LOADING_DIALOG_ID)
			loadingDialog.setMessage(langSel.getMa_loading());
		if (id == PatientAppointmentsFragment.DELETING_DIALOG_ID)
			loadingDialog.setMessage(langSel.getMa_removing());
		loadingDialog.setIndeterminate(true);
		// Non-cancelable so the user cannot dismiss it while a request is pending; only the
		// callbacks close it.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}
}
