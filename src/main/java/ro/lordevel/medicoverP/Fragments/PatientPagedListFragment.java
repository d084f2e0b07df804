/*
 * Shows a patient's appointments one day at a time and lets the patient book the one they tap.
 * onCreate parses the JSON result handed over by the host activity, sorts it and groups it into
 * one list of string maps per calendar day. The back and next buttons move the shared index
 * `displayed` between 0 and `maxDays`, and refreshDayToDisplay swaps the list adapter, button
 * states and banner date to match. A tapped row is resolved to its Appointment and confirmed
 * through a dialog; the server reply then leads to a success dialog that can open a calendar
 * event, a limit alert, or an error toast.
 */
package ro.lordevel.medicoverP.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.MutableDateTime;
import org.json.JSONException;
import org.json.JSONObject;

import ro.lordevel.medicoverP.Adapters.PatientAppointmentListAdapter;
import ro.lordevel.medicoverP.Data.Appointment;
import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.DialogFragments.ConfirmDialogFragment;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.REST.JsonProcessor;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.REST.RestController;
import ro.lordevel.medicoverP.server.IResponseAttributes;

public class PatientPagedListFragment extends BaseFragment implements IResponseAttributes {

	private ProgressDialog loadingDialog;
	/**
	 * The list shown in the first view comes from dataForHeader, which onCreate sets to the first
	 * day's group or to an empty list.
	 */
	ArrayList<String> headers = new ArrayList<String>();
	ArrayList<HashMap<String, String>> dataForHeader;
	/**
	 * onCreate replaces this list; each inner list holds one day's appointments as maps keyed
	 * ClinicName, DoctorName, Date, Hour, Specialty, Duration and Id.
	 */
	ArrayList<ArrayList<HashMap<String, String>>> separatedByDay = new ArrayList<ArrayList<HashMap<String, String>>>();
	ArrayList<Appointment> appointments;
	/**
	 * displayed is the index of the day on screen, and maxDays is the last valid index, or 0 when
	 * there are no days, so both buttons stop at index 0 when the list is empty.
	 */
	int displayed, maxDays;
	View fragmentView;
	String reachedFirstMessage, reachedLastMessage, loadingMessage;
	/**
	 * Milliseconds of the displayed day's first appointment; 0 means no data, and refreshDate then
	 * shows "N/A".
	 */
	long date;
	/**
	 * Set by a list tap and read later by the confirm and calendar callbacks.
	 */
	Appointment selectedAppointment;
	/**
	 * Static, so the value is shared by every instance of this fragment.
	 */
	public static boolean isReferral=false;
	public static boolean isFromOT=false;
	/*
	 * First off all the data is retrieved in order to process it. All the days
	 * and their appointments are stored in order to be used them to display a
	 * day's appointments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast requires the host activity to implement FragmentComunicator, or a
		// ClassCastException is thrown here.
		FragmentComunicator fragCom = (FragmentComunicator) getActivity();
		LanguageSelector langSel = LanguageSelector
				.getLanguageSelector(getActivity());
		loadingMessage = langSel.getS_loading();
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(false);
		loadingDialog.setMessage(loadingMessage);

		String jsonString = fragCom.getExtraString("result");
		appointments = JsonProcessor.parseAppointments(jsonString);
		Log.d("PatientPagedListFragment", appointments.toString());
		// separateByDay starts a new group only when the day count grows, so it relies on this
		// sort putting earlier dates first.
		Collections.sort(appointments);
		separatedByDay = separateByDay(appointments);
		for(ArrayList<HashMap<String, String>> daySchedule : separatedByDay){
			for(HashMap<String, String> entry : daySchedule){
				StringBuilder sb= new StringBuilder();
				sb.append(entry.get("DoctorName")).append(" ");
				sb.append(entry.get("ClinicName")).append(" ");
				// Date is kept as a decimal millisecond string and is parsed back here only for
				// the log line.
				DateTime dt = new DateTime(Long.parseLong(entry.get("Date")));
				sb.append(dt).append(" ");
				sb.append(entry.get("Hour")).append("\n");
				Log.d("SeparatedByDay", sb.toString());
			}
			Log.d("SeparatedByDay", "~~~~~~~~~~~~~~~~~~~~~~\n");
		}
		date = getDate(0);
		dataForHeader = (separatedByDay.size() == 0) ? new ArrayList<HashMap<String, String>>()
				: separatedByDay.get(0);
	}

	/*
	 * Each appointment is transformed into a HashMap in order to be easier to
	 * process through the ListAdapter. Everything is grouped by day.
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> separateByDay(
			ArrayList<Appointment> appointments) {
		ArrayList<ArrayList<HashMap<String, String>>> sep = new ArrayList<ArrayList<HashMap<String, String>>>();
		ArrayList<HashMap<String, String>> daySchedule = null;
		int day = -1;

		// Days are counted from a reference near the epoch with the hour set to zero; appointments
		// that give the same whole-day count from it fall into the same group.
		MutableDateTime epoch = new MutableDateTime();
		epoch.setDate(0);
		epoch.setHourOfDay(0);

		for (Appointment appointment : appointments) {
			DateTime dt = new DateTime(appointment.getDate());
			int daysSinceEpoch = Days.daysBetween(epoch, dt).getDays();
			// For example, counts 100, 100 and 101 give two groups, the first with two entries; an
			// equal count simply appends to the current group.
			if (daysSinceEpoch > day) {
				if (daySchedule != null)
					sep.add(daySchedule);
				daySchedule = new ArrayList<HashMap<String, String>>();
				day = daysSinceEpoch;
			}
			HashMap<String, String> scheduleHashMap = appointmentToHashMap(appointment);
			// A group is created and then filled at once, so no inner list is ever empty, which
			// getDate relies on.
			daySchedule.add(scheduleHashMap);
		}
		if (daySchedule != null)
			sep.add(daySchedule);

		// Side effect that bounds navigation: three day groups give a maxDays of 2.
		maxDays = (sep.size() != 0) ? sep.size() - 1 : 0;
		return sep;
	}

	private HashMap<String, String> appointmentToHashMap(Appointment appointment) {
		HashMap<String, String> hMap = new HashMap<String, String>();
		hMap.put("ClinicName", appointment.getClinicName());
		hMap.put("DoctorName", appointment.getDoctorName());
		// Stored as a string so that every value in the map is a String; getDate and onCreate
		// parse it back with Long.parseLong.
		hMap.put("Date", "" + appointment.getDate());
		hMap.put("Hour", minutesOfDayToString(appointment.getStartTime()));
		hMap.put("Specialty", appointment.getSpecialtyName());
		hMap.put("Duration", appointment.getDuration() + " min");
		hMap.put("Id", appointment.getId() + "");
		return hMap;
	}

	private String minutesOfDayToString(int startTime) {
		// Converts minutes after midnight, e.g. 545 gives 9 hours and 5 minutes, formatted as
		// "09:05".
		long hours = startTime / 60;
		long mins = startTime % 60;
		return String.format("%02d:%02d", hours, mins);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.activity_select_appointment,
				container, false);

		setTextFields();

		ListView list = (ListView) fragmentView
				.findViewById(R.id.selappointment_list);
		PatientAppointmentListAdapter adapter = new PatientAppointmentListAdapter(
				getActivity(), R.layout.activity_doctor_schedule_list,
				dataForHeader);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LanguageSelector langSel = LanguageSelector
						.getLanguageSelector(getActivity());
				// position indexes the displayed day's list, which is the same list the current
				// adapter was built from; the stored Id leads back to the full Appointment object.
				int appointmentId = Integer
						.parseInt(getAppointments(displayed).get(position)
								.get("Id"));
				selectedAppointment = getSelectedAppointment(appointmentId);

				// Confirming runs pozitiveButton, which sends the booking; declining runs
				// negativeButton.
				ConfirmDialogFragment cdf = new ConfirmDialogFragment(
						langSel.getMa_title(), langSel.getMa_message(),
						pozitiveButton, negativeButton);
				cdf.show(getFragmentManager(), null);
			}
		});

		Button next = (Button) fragmentView
				.findViewById(R.id.selappointment_next_button);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onNextPress(v);
			}
		});

		Button back = (Button) fragmentView
				.findViewById(R.id.selappointment_back_button);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPress(v);
			}
		});
		return fragmentView;
	}

	/**
	 * Linear search that returns the first appointment with that id, or null if none matches.
	 */
	private Appointment getSelectedAppointment(int appointmentId) {
		for (Appointment appointment : appointments) {
			if (appointment.getId() == appointmentId)
				return appointment;
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreateView, so the day index, adapter, button states and banner are
		// reapplied each time the fragment resumes.
		refreshDayToDisplay(displayed);
	}

	private void setTextFields() {
		TextView header = (TextView) fragmentView
				.findViewById(R.id.selappointment_banner_text);
		Button next = (Button) fragmentView
				.findViewById(R.id.selappointment_next_button);
		Button back = (Button) fragmentView
				.findViewById(R.id.selappointment_back_button);

		LanguageSelector langSel = LanguageSelector
				.getLanguageSelector(getActivity());

		header.setText(langSel.getS_header());

		reachedFirstMessage = langSel.getS_reachedFirstToast();
		reachedLastMessage = langSel.getS_reachedLastToast();

		next.setText(langSel.getB_next());
		back.setText(langSel.getB_back());

		// refreshDate writes into the same banner view, so the date replaces the header text set
		// above.
		refreshDate();
	}

	/*
	 * Gets the date of the day at the given index, or 0 if there are no days.
	 */
	private long getDate(int index) {
		// The index must be below separatedByDay.size() whenever that list is not empty; the first
		// entry of the day supplies the timestamp.
		return (separatedByDay.size() == 0) ? 0L : Long
				.parseLong(separatedByDay.get(index).get(0).get("Date"));
	}

	private Date parseDate(String appointmentDate) {
		// Drops the first six and last two characters, then the last five of what remains, and
		// reads the rest as milliseconds.
		String buf = appointmentDate.substring(6,
				appointmentDate.length() - 2);
		String milis = buf.substring(0, buf.length() - 5);
		buf.substring(buf.length() - 5, buf.length());
		GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar
				.getInstance();
		calendar.setTimeInMillis(Long.parseLong(milis));
		return calendar.getTime();
	}

	public void refreshDate() {
		TextView tv = (TextView) fragmentView
				.findViewById(R.id.selappointment_banner_text);
		String dayOfWeek, dateString;
		if (date == 0) {
			tv.setText("N/A");
		} else {
			DateTime dt = new DateTime(date);
			dayOfWeek = getDayOfWeek(dt.getDayOfWeek());
			// The year's short text is cut to its third and fourth characters, so a four-digit
			// year gives its last two digits; day and month are not zero-padded.
			dateString = dt.dayOfMonth().get() + "/" + dt.monthOfYear().get()
					+ "/" + dt.year().getAsShortText().substring(2, 4);
			tv.setText(dayOfWeek + " " + dateString);
		}
	}

	private String getDayOfWeek(int dayOfWeek) {
		String day = null;
		LanguageSelector langSel = LanguageSelector
				.getLanguageSelector(getActivity());
		// Joda numbers the days 1 to 7 from Monday; any other value would leave the result null.
		switch (dayOfWeek) {
		case DateTimeConstants.MONDAY:
			day = langSel.getMonday();
			break;
		case DateTimeConstants.TUESDAY:
			day = langSel.getTuesday();
			break;
		case DateTimeConstants.WEDNESDAY:
			day = langSel.getWednesday();
			break;
		case DateTimeConstants.THURSDAY:
			day = langSel.getThursday();
			break;
		case DateTimeConstants.FRIDAY:
			day = langSel.getFriday();
			break;
		case DateTimeConstants.SATURDAY:
			day = langSel.getSaturday();
			break;
		case DateTimeConstants.SUNDAY:
			day = langSel.getSunday();
			break;
		}
		return day;
	}

	public ArrayList<HashMap<String, String>> getAppointments(int day) {
		// An index past the end yields a new empty list instead of throwing.
		return (separatedByDay.size() > day) ? separatedByDay.get(day)
				: new ArrayList<HashMap<String, String>>();
	}

	public void onBackPress(View v) {
		// At the first day the user gets a toast, and the index is never decremented below 0.
		if (displayed == 0)
			Toast.makeText(getActivity(), reachedFirstMessage,
					Toast.LENGTH_SHORT).show();
		else {
			displayed--;

			refreshDayToDisplay(displayed);
		}
	}

	public void onNextPress(View v) {
		// Mirrors onBackPress at the upper bound, so displayed never passes maxDays.
		if (displayed == maxDays)
			Toast.makeText(getActivity(), reachedLastMessage,
					Toast.LENGTH_SHORT).show();
		else {
			displayed++;

			refreshDayToDisplay(displayed);
		}
	}

	private void refreshDayToDisplay(int toDisplay) {
		ListView lv = (ListView) fragmentView
				.findViewById(R.id.selappointment_list);
		lv.setAdapter(new PatientAppointmentListAdapter(getActivity(),
				R.layout.activity_doctor_schedule_list,
				getAppointments(displayed)));
		// date must be updated before refreshDate runs at the end, because the banner is built
		// from it.
		date = getDate(displayed);
		Button back = (Button) fragmentView
				.findViewById(R.id.selappointment_back_button);
		Button next = (Button) fragmentView
				.findViewById(R.id.selappointment_next_button);

		// On the edge days the button is dimmed to black and made non-clickable; otherwise it is
		// white and active.
		if (displayed == 0) {
			back.setTextColor(getResources().getColor(R.color.black));
			back.setClickable(false);
		} else {
			back.setTextColor(getResources().getColor(R.color.white));
			back.setClickable(true);
		}

		if (displayed == maxDays) {
			next.setTextColor(getResources().getColor(R.color.black));
			next.setClickable(false);
		} else {
			next.setTextColor(getResources().getColor(R.color.white));
			next.setClickable(true);
		}
		refreshDate();
	}

	OnPostExecute confirmAppointmentOnPost = new OnPostExecute() {

		@Override
		public void onPostExecute(String response) throws JSONException {
			loadingDialog.cancel();
			Log.d("PatientPagedListFragment", "response = " + response);
			// Defaults to 1, so a null response falls through to the generic error toast.
			int errorCode = 1;
			if (response != null) {
				JSONObject jsonObj = new JSONObject(response);
				// getInt throws JSONException when the reply has no ErrorCode.
				errorCode = jsonObj.getInt("ErrorCode");
			}
			if (errorCode == 0) {
				LanguageSelector langSel = LanguageSelector
						.getLanguageSelector(getActivity());
				// On success, the first action opens a calendar event editor and then switches
				// screens; the second switches screens directly.
				ConfirmDialogFragment cdf = new ConfirmDialogFragment(
						langSel.getCd_title(), langSel.getCd_description(),
						new OnPostExecute() {
							@Override
							public void onPostExecute(String response)
									throws JSONException {
								DateTime begin = new DateTime(selectedAppointment
										.getDate());
								DateTime dateStartTime = new DateTime(selectedAppointment
										.getDateStartTime());
								// Joins the calendar day from getDate with the minute of day from
								// getDateStartTime, e.g. minute 570 gives 09:30 on that day.
								begin = begin.minuteOfDay().setCopy(dateStartTime.getMinuteOfDay());
								long startTime = begin.getMillis();
								// Duration is in minutes, so 30 minutes adds 30 × 60 × 1000 =
								// 1,800,000 ms.
								long endTime = startTime
										+ selectedAppointment.getDuration()
										* 60 * 1000;
								// ACTION_EDIT with the event item MIME type asks a calendar app to
								// open a prefilled new-event editor.
								Intent intent = new Intent(Intent.ACTION_EDIT);
								intent.setType("vnd.android.cursor.item/event");
								intent.putExtra("beginTime", startTime);
								intent.putExtra(Events.ALL_DAY, false);
								intent.putExtra("endTime", endTime);
								intent.putExtra(Events.TITLE,
										langSel.getCalendar_title());
								intent.putExtra(Events.EVENT_LOCATION,
										selectedAppointment.getClinicPublicName());
								intent.putExtra(Events.DESCRIPTION,
										langSel.getCalendar_description() + " "
												+ selectedAppointment.getDoctorName()
												+ ", "
												+ selectedAppointment.getSpecialtyName());

								startActivity(intent);

								changeFragment(new PatientAppointmentsFragment());
							}
						}, new OnPostExecute() {
							@Override
							public void onPostExecute(String response)
									throws JSONException {
								changeFragment(new PatientAppointmentsFragment());
							}
						});
				cdf.show(getFragmentManager(), null);
			} else if (errorCode == -1) {
				LanguageSelector langSel = LanguageSelector
						.getLanguageSelector(getActivity());

				String errorMessage = langSel.getEm_maxAppointments();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage(errorMessage);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				builder.show();
			} else {
				Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	OnPostExecute pozitiveButton = new OnPostExecute() {

		@Override
		public void onPostExecute(String response) throws JSONException {
			// The loading dialog stays up until confirmAppointmentOnPost cancels it when the reply
			// arrives.
			loadingDialog.show();
			RestController rest = new RestController(getActivity());
			getAppointments(displayed);
			rest.confirmAppointment(selectedAppointment, "",
					confirmAppointmentOnPost);
		}

	};

	OnPostExecute negativeButton = new OnPostExecute() {

		@Override
		public void onPostExecute(String response) throws JSONException {
			// Declining only closes the loading dialog; nothing is sent.
			loadingDialog.cancel();
		}

	};
}
