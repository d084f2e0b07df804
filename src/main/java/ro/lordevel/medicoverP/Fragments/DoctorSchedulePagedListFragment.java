/*
 * Shows a schedule one calendar day at a time, with back and next buttons. onCreate reads the host
 * activity's extras, parses the "result" JSON with the JsonProcessor method chosen by
 * scheduleType, sorts the entries and splits them into per-day lists of row maps. The fields
 * displayed (current page), maxDays (last page) and date (that page's millis) then drive every
 * redraw, which builds a new DoctorScheduleListAdapter and updates the date banner and the button
 * states. Outside OT mode, tapping a row with a positive id fetches its details through
 * RestController and opens AppointmentDetailsFragment.
 */
package ro.lordevel.medicoverP.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import ro.lordevel.medicoverP.Adapters.DoctorScheduleListAdapter;
import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.Data.OTScheduleEntry;
import ro.lordevel.medicoverP.Data.Schedule;
import ro.lordevel.medicoverP.Data.ScheduleEntry;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.REST.JsonProcessor;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.REST.RestController;
import ro.lordevel.medicoverP.server.IResponseAttributes;

public class DoctorSchedulePagedListFragment extends BaseFragment implements
		IResponseAttributes {
	/**
	 * Static and shared by all instances; onCreate overwrites both from the host activity.
	 */
	public static boolean isReferral = false;
	public static boolean isFromOT = false;
	String reachedFirstMessage;
	String reachedLastMessage;
	String loadingMessage;
	/**
	 * Adapter mode: "SCHEDULE", or "OT" followed by the OT type number, so type 2 gives "OT2".
	 */
	String isFrom = "SCHEDULE";
	ArrayList<String> headers = new ArrayList<String>();
	/**
	 * Outer index is the day page and the inner list holds that day's rows in sorted order; built
	 * once in onCreate.
	 */
	ArrayList<ArrayList<HashMap<String, String>>> separatedByDay = new ArrayList<ArrayList<HashMap<String, String>>>();
	/**
	 * Rows of the first day, used only by the adapter set in onCreateView; later pages are read
	 * from separatedByDay directly.
	 */
	ArrayList<HashMap<String, String>> dataForHeader;
	/**
	 * Index of the last day page; it is 0 both when there is one day and when there are none.
	 */
	int maxDays;
	/**
	 * Current page index, starting at 0; the back and next handlers keep it within 0..maxDays.
	 */
	int displayed;
	View fragmentView;

	long date; // the millis of the current displayed date
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentComunicator fragCom = (FragmentComunicator) getActivity();
		isReferral = fragCom.getExtraBool("Referral");

		isFromOT = fragCom.getExtraBool("OT");

		int otType;

		 if (isFromOT) {
		 			this.isFrom = "OT";
		 			// Read only in OT mode, where the host activity is expected to supply the
		 			// type.
		 			otType = fragCom.getExtraInt(RestController.OT_TYPE);
		 			this.isFrom += otType;
		 }
		
		LanguageSelector langSel = LanguageSelector
				.getLanguageSelector(getActivity());

		this.loadingMessage = langSel.getS_loading();
		
		String jsonString = fragCom.getExtraString("result");

		String scheduleType = fragCom.getExtraString("scheduleType");

		// arraylist of Schedule objects
		ArrayList<Schedule> schedule = null;

		// Only "schedule", "otSchedule" and "myOtSchedule" choose a parser, and the two OT values
		// share one; the sort, day split and first date below all work on its result.
		if (scheduleType.equals("schedule"))// regular schedule
			schedule = JsonProcessor.parseScheduleEntries(jsonString);
		else if (scheduleType.equals("otSchedule"))// occupational therapy
													// schedule
			schedule = JsonProcessor.parseOTScheduleEntries(jsonString);
		else if (scheduleType.equals("myOtSchedule"))// own OT schedule, same form
			schedule = JsonProcessor.parseOTScheduleEntries(jsonString);

		// sort the entries
		Collections.sort(schedule);

		// separate them by day
		separatedByDay = separateByDay(schedule);

		// the first date to be displayed should be the first date chronological
		date = getDate(0);

		// display the first day
		if (separatedByDay.size() == 0) {
			// With no entries the first page is an empty list, and getDate has returned 0, so the
			// banner shows N/A.
			dataForHeader = new ArrayList<HashMap<String, String>>();
		} else {
			dataForHeader = separatedByDay.get(0);
		}
	}

	/*
	 * Prepares the separatedByDay ArrayList of ArrayList. Each element of the
	 * ArrayList is and ArrayList representing a day in the schedule
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> separateByDay(
			ArrayList<Schedule> schedule) {

		ArrayList<ArrayList<HashMap<String, String>>> sep = new ArrayList<ArrayList<HashMap<String, String>>>();

		// Lower than the day count of any date on or after the epoch day, so such a first entry
		// opens the first group.
		int day = -1;
		MutableDateTime epoch = new MutableDateTime();
		epoch.setDate(0); // Unix Epoch
		epoch.setTime(0); // at midnight, so every entry of a day gets the same count

		ArrayList<HashMap<String, String>> daySchedule = null;

		for (Schedule entry : schedule) {
			DateTime dt = new DateTime(entry.getDate());
			// Whole days from epoch midnight to the entry, so entries on the same local day share
			// a count.
			int daysSinceEpoch = Days.daysBetween(epoch, dt).getDays();
			// A group closes only when the count rises, so this relies on sorted input: counts
			// 100, 100, 101 give groups of 2 and 1, while a 99 arriving after 100 would join the
			// current group.
			if (daysSinceEpoch > day) {

				if (daySchedule != null)
					sep.add(daySchedule);

				daySchedule = new ArrayList<HashMap<String, String>>();
				day = daysSinceEpoch;
			}

			HashMap<String, String> scheduleHashMap = scheduleToHashMap(entry);

			daySchedule.add(scheduleHashMap);

		}

		// the last day is still pending after the loop
		if (daySchedule != null)
			sep.add(daySchedule);

		// Example: three day groups give maxDays 2, and no groups give 0.
		maxDays = sep.size() == 0 ? 0 : sep.size() - 1;
		return sep;

	}

	/*
	 * Transforms an Object of type Schedule into a HashMap that contains all
	 * the info. the adapter needs.
	 */
	private HashMap<String, String> scheduleToHashMap(Schedule entry) {
		HashMap<String, String> hMap = new HashMap<String, String>();
		ScheduleEntry se;

		// ScheduleEntry is checked first; an entry of neither class yields a map with no keys.
		if (entry instanceof ScheduleEntry) {
			se = (ScheduleEntry) entry;
			hMap.put("ClinicName", se.getClinicName());
			hMap.put("PatientName", se.getPerson());
			hMap.put("Hour", se.getTime());
			hMap.put("Specialty", se.getSpecialtyName());
			hMap.put("Room", se.getConsultationRoom());
			hMap.put("isHeader", "NO");
			hMap.put("Clinic", se.getClinicName());
			// Date is stored as text; getDate(int) parses it back with Long.parseLong as the
			// millis shown in the banner, and getAppointmentId reads Id the same way.
			hMap.put("Date", se.getDate() + "");
			hMap.put("Id", se.getId() + "");
			hMap.put("VipYN", se.isVipyn() + "");

		} else if (entry instanceof OTScheduleEntry) {
			// OT rows have no Id or VipYN key, which getAppointmentId and getVipYN need; the click
			// handler that calls those methods is attached only outside OT mode.
			OTScheduleEntry ots = (OTScheduleEntry) entry;
			hMap.put("PatientName", ots.getPerson());
			hMap.put("DoctorName", ots.getDoctorName());
			hMap.put("Procedure", ots.getProcedure());
			hMap.put("Hour", ots.getTime());
			hMap.put("Specialty", ots.getProcedure());
			hMap.put("Room", ots.getRoomName());
			hMap.put("Date", ots.getDate() + "");
			hMap.put("isHeader", "NO");

		}

		return hMap;
	}

	private Date parseDate(String appointmentDate) {
		String buf = appointmentDate.substring(6,
				appointmentDate.length() - 2);
		String milis = buf.substring(0, buf.length() - 5);
		buf.substring(buf.length() - 5, buf.length());
		GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar
				.getInstance();
		calendar.setTimeInMillis(Long.parseLong(milis));
		return calendar.getTime();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragmentView = inflater.inflate(R.layout.activity_select_appointment,
				container, false);
		// Sets the localized labels and then the date banner, so fragmentView must already be
		// inflated.
		setTextFields();
		ListView list = (ListView) fragmentView
				.findViewById(R.id.selappointment_list);

		// Shows day 0 here; onResume then replaces this adapter with one for the current page.
		DoctorScheduleListAdapter adapter = new DoctorScheduleListAdapter(
				getActivity(), R.layout.activity_doctor_schedule_list,
				dataForHeader, isFrom);
		list.setAdapter(adapter);

		if (!isFromOT) {
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {

					RestController rest = new RestController(getActivity());
					// position indexes the current page's list, which is the list
					// refreshDayToDisplay gave the adapter.
					final String vip = getVipYN(position);
					final int appointmentId = getAppointmentId(position);
					// Ids of 0 or below count as having no details, so nothing is requested.
					if (appointmentId > 0) {

						// Modal spinner with no progress value; the shown code closes it only
						// inside the response callback.
						final ProgressDialog dialog = ProgressDialog.show(
								getActivity(), "", loadingMessage, true);
						rest.getScheduleDetails(appointmentId, new OnPostExecute() {
							@Override
							public void onPostExecute(String response)
									throws JSONException {
								Fragment newFragment = new AppointmentDetailsFragment();
								FragmentComunicator fragCom = (FragmentComunicator) getActivity();
								// The response and VIP flag are stored in the host activity's
								// extras under "result" and "vipYN" before the fragment switch.
								fragCom.putExtra("result", response);
								fragCom.putExtra("vipYN", vip);
								dialog.cancel();
								changeFragment(newFragment);
							}

						});

					} else {
						Log.d(">>> DocSchedulePagedListFragment",
								"no details available");
					}

				}
			});
		}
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

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the page kept in displayed, so coming back from the details screen shows the
		// same day rather than the first.
		refreshDayToDisplay(displayed);
	}

	/**
	 * Integer.parseInt throws NumberFormatException if the row has no Id, as OT rows do.
	 */
	private int getAppointmentId(int position) {
		return Integer.parseInt(separatedByDay.get(displayed).get(position)
				.get("Id"));
	}

	private String getVipYN(int position) {
		return separatedByDay.get(displayed).get(position).get("VipYN");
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

		// The date that refreshDate writes into this same view at the end of the method replaces
		// this text.
		header.setText(langSel.getS_header());
		reachedFirstMessage = langSel.getS_reachedFirstToast();
		reachedLastMessage = langSel.getS_reachedLastToast();
		next.setText(langSel.getB_next());
		back.setText(langSel.getB_back());

		refreshDate();
	}

	/**
	 * Millis of the first row of day i, or 0 when there are no days; i must be a valid page index.
	 */
	private long getDate(int i) {
		if (separatedByDay.size() == 0)
			return 0;
		return Long
				.parseLong(separatedByDay.get(i).get(0).get("Date"));
	}

	public void refreshDate() {
		TextView tv = (TextView) fragmentView
				.findViewById(R.id.selappointment_banner_text);
		// 0 marks an empty schedule, as returned by getDate.
		if (date == 0) {
			tv.setText("N/A");
		} else {
			DateTime dt = new DateTime(date);
			String dayOfWeek = getDayOfWeek(dt.getDayOfWeek());
			// Numbers are not zero-padded and the year keeps its last two digits, so the 5th of
			// the 3rd month is written 5/3/ followed by those two digits.
			String dateString = dt.dayOfMonth().get() + "/"
					+ dt.monthOfYear().get() + "/"
					+ dt.year().getAsShortText().substring(2, 4);
			tv.setText(dayOfWeek + " " + dateString);
		}
	}

	/**
	 * Maps Joda's ISO day number (Monday 1 to Sunday 7) to the localized name; any other value
	 * returns null.
	 */
	private String getDayOfWeek(int dayOfWeek) {
		String day = null;
		LanguageSelector langSel = LanguageSelector
				.getLanguageSelector(getActivity());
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

	public ArrayList<HashMap<String, String>> getAppointments(
			int day) {
		// A day past the end yields an empty list instead of throwing; a negative day still
		// throws.
		return separatedByDay.size() > day ? separatedByDay
				.get(day)
				: new ArrayList<HashMap<String, String>>();
	}

	/**
	 * On the first page it only shows a toast; otherwise it steps back one day and redraws.
	 */
	public void onBackPress(View v) {
		if (displayed == 0) {
			Toast.makeText(getActivity(), reachedFirstMessage,
					Toast.LENGTH_SHORT).show();
		} else {
			displayed--;
			refreshDayToDisplay(displayed);
		}

	}

	public void onNextPress(View v) {

		// On the last page it only shows a toast; otherwise it moves forward one day and redraws.
		if (displayed == maxDays) {
			Toast.makeText(getActivity(), reachedLastMessage,
					Toast.LENGTH_SHORT).show();
		} else {

			displayed++;

			refreshDayToDisplay(displayed);
		}
	}

	/**
	 * Every caller passes displayed, and the body reads that field. Besides the new adapter and
	 * banner date, it greys out back at page 0 and next at maxDays; with a single day, both are
	 * disabled.
	 */
	private void refreshDayToDisplay(int toDisplay) {
		ListView lv = (ListView) fragmentView
				.findViewById(R.id.selappointment_list);
		lv.setAdapter(new DoctorScheduleListAdapter(getActivity(),
				R.layout.activity_doctor_schedule_list,
				this.getAppointments(displayed), isFrom));
		// get the date
		date = getDate(displayed);
		// change the button state

		Button back = (Button) fragmentView
				.findViewById(R.id.selappointment_back_button);
		Button next = (Button) fragmentView
				.findViewById(R.id.selappointment_next_button);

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
}
