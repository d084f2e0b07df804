/*
 * Builds a search form for free appointment slots with four cascading rows (region, specialty,
 * clinic, doctor) and a start and end date. The search goes through RestController, and the raw
 * response is handed to the activity before the fragment switches to PatientPagedListFragment.
 * Rows fill in order: onCreateView requests regions, and each confirmed pick in a chooser calls
 * triggerFieldChange, which enables the next row and requests its list. The clinic callback then
 * goes on to request doctors itself. Lists live in parallel name and id arrays, and
 * alertDialogDefault holds the confirmed index into each; both the follow-up requests and the
 * search read those indexes. A loading dialog is opened around each request and closed from the
 * matching callback.
 */
package ro.lordevel.medicoverP.Fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;

import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.DialogFragments.ChooserDialogFragment;
import ro.lordevel.medicoverP.DialogFragments.DatePickerDialogFragment;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.REST.RestController;
import ro.lordevel.medicoverP.WSClient.ClientWSController;
import ro.lordevel.medicoverP.server.IResponseAttributes;

/**
 * All form state lives in fields. The JSON callbacks below replace the list arrays, so any index
 * kept in alertDialogDefault refers to whichever list was loaded last.
 */
public class MakeAppointmentFragment extends BaseFragment implements IResponseAttributes {

	/**
	 * REGION to DOCTOR index rowIds, valueRowsIds and both selection arrays, and they also serve
	 * as showDialog ids. The date and loading ids 5, 6 and 1001 lie outside 0 to 3, so the switch
	 * in showDialog keeps them apart.
	 */
	private static final int REGION = 0;
	private static final int SPECIALTY = 1;
	private static final int CLINIC = 2;
	private static final int DOCTOR = 3;
	private static final int START_DATE = 0;
	private static final int END_DATE = 1;
	private static final int START_DATE_DIALOG_ID = 5;
	private static final int END_DATE_DIALOG_ID = 6;
	/**
	 * 86,400,000 ms is one day. Seven times it is 604,800,000, which still fits in an int before
	 * it is added to a long millisecond time.
	 */
	private static final int DAY_IN_MILISECONDS = 86400000;
	private static final int LOADING_DIALOG_ID = 1001;

	View fragmentView;

	/**
	 * alertDialogSelection holds the index tapped in an open chooser, and alertDialogDefault holds
	 * the index last confirmed with select. Only the confirmed indexes feed requests and the
	 * search.
	 */
	private int[] alertDialogSelection = new int[5];
	private int[] alertDialogDefault = new int[5];

	String chooseCity;
	String chooseSpecialty;
	String chooseClinic;
	String chooseDoctor;
	/**
	 * This is static, so the localized text set in onCreate replaces it for every instance. It is
	 * the placeholder written into unset rows.
	 */
	private static String initString = "Select";

	private String[] languages;
	private String[] regions;
	private int[] regionsId;
	private String[] specialties;
	private int[] specialtiesId;
	private int[] rowIds;
	private int[] valueRowsIds;
	private String[] doctors;
	private int[] doctorsId;
	private String[] clinics;
	private int[] clinicsId;
	private int selectedVisitTimeId;

	private TextView changeStartDate; // Start date label
	private TextView changeEndDate; // End date label
	private GregorianCalendar startCalendar; // Start calendar
	private GregorianCalendar endCalendar; // End calendar
	private int currentDay;
	private int currentMonth;
	private int currentYear;
	private Date startDate;

	private Date endDate;

	/**
	 * Indexed by Date.getMonth, which is 0-based, so index 2 prints Mar.
	 */
	String[] strMonth = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec" };

	private DatePickerDialog.OnDateSetListener startDatePickerListener = new DatePickerDialog.OnDateSetListener() {

		// When dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// Year, 0-based month and day are set together, so a day that the old month lacks
			// (the 31st picked while the start lies in a 30-day month) does not roll over.
			startDate.setTime(new GregorianCalendar(selectedYear, selectedMonth, selectedDay).getTimeInMillis());

			// The end is always reset to one week after the new start, discarding any end picked
			// earlier; this adds 604,800,000 ms to the start time.
			endDate.setTime(startDate.getTime() + 7 * DAY_IN_MILISECONDS);
			changeEndDateTo(endDate);

			displayDates();
		}
	};

	private DatePickerDialog.OnDateSetListener endDatePickerListener = new DatePickerDialog.OnDateSetListener() {

		// When dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// The end is kept only when the picked day is on or after the start day. Otherwise
			// endDate stays as it was, and the redisplay below shows the old value.
			if (isAfter(selectedYear, selectedMonth, selectedDay, startDate)) {
				endDate.setTime(new GregorianCalendar(selectedYear, selectedMonth, selectedDay).getTimeInMillis());
			} else {
				LanguageSelector langSel = LanguageSelector
						.getLanguageSelector(getActivity());
				Toast.makeText(getActivity(),
						langSel.getEm_invalidEndDate(), Toast.LENGTH_LONG)
						.show();
			}

			// Show selected date
			displayDates();
		}

		// Both sides are rebuilt as local-midnight calendars, so only the day counts. With the
		// start on the 10th, choosing the 10th passes because of >=, and the 9th fails.
		// Date.getYear counts from 1900, hence the + 1900.
		private boolean isAfter(int year, int month, int day, Date date) {
			GregorianCalendar selectedCal = new GregorianCalendar(year, month,
					day);
			GregorianCalendar startCal = new GregorianCalendar(
					date.getYear() + 1900, date.getMonth(), date.getDate());

			return (selectedCal.getTimeInMillis() >= startCal
					.getTimeInMillis());
		}
	};

	private ProgressDialog loadingDialog;
	ClientWSController cwsc;
	RestController rest;

	/**
	 * Fills the parallel regions and regionsId arrays from a JSON array, with a missing name
	 * becoming "none" and a missing id 0. Any exception is swallowed, and finally closes the
	 * loading dialog opened in onCreateView.
	 */
	private OnPostExecute loadRegionsOnPost = new OnPostExecute() {
		
		@Override
		public void onPostExecute(String response) throws JSONException {
			try {
				Log.d("MakeAppointmentFragment",response);
				JSONArray jsonArray = new JSONArray(response);
				
				int len = jsonArray.length();
				Log.d("DEBUG","len = "+len);
				regions = new String[len];
				regionsId = new int[len];
				
				for (int i = 0; i < len; i++) {
					regions[i] = jsonArray.getJSONObject(i).optString("RegionPublicName", "none");
					regionsId[i] = jsonArray.getJSONObject(i).optInt("RegionId", 0);
				}
			} catch (Exception e) {
				
			} finally {
				closeLoadingDialog();
			}
		}
	};
	
	/**
	 * Hands the raw search response to the activity under the key "result" and swaps to the result
	 * list. A failed cast or switch is swallowed. The dialog is hidden first and then cancelled in
	 * finally.
	 */
	private OnPostExecute getFreeSlotOnPost = new OnPostExecute() {
		
		@Override
		public void onPostExecute(String response) throws JSONException {
			loadingDialog.hide();
			try {
				((FragmentComunicator) getActivity()).putExtra("result", response);
				changeFragment(new PatientPagedListFragment());
			} catch (Exception e) {
				
			} finally {
				closeLoadingDialog();
			}
		}
	};
	
	/**
	 * Rebuilds specialties and specialtiesId the same way the region callback fills its arrays,
	 * for the region id sent in triggerFieldChange.
	 */
	private OnPostExecute loadSpecialtiesOnPost = new OnPostExecute() {
		
		@Override
		public void onPostExecute(String response) throws JSONException {
			try {
				JSONArray jsonArray = new JSONArray(response);
				
				int len = jsonArray.length();
				Log.d("DEBUG","len = "+len);
				specialties = new String[len];
				specialtiesId = new int[len];
				
				for (int i = 0; i < len; i++) {
					specialties[i] = jsonArray.getJSONObject(i).optString("SpecialtyName", "none");
					specialtiesId[i] = jsonArray.getJSONObject(i).optInt("SpecialtyId", 0);
				}
			} catch (Exception e) {
				
			} finally {
				closeLoadingDialog();
			}
		}
	};
	
	private OnPostExecute loadDoctorsOnPost = new OnPostExecute() {
		
		@Override
		public void onPostExecute(String response) throws JSONException {
			try {
				JSONArray jsonArray = new JSONArray(response);

				int len = jsonArray.length();
				// With more than one doctor, an "All Doctors" entry with id 0 goes first and the
				// server items shift by one. For example, 3 doctors give arrays of length 4, with
				// item i-1 at index i. A single doctor is stored alone at index 0 with no prefix.
				int servicesLen = len;
				int start = 0;
				Log.d("DEBUG","len = "+len);
				if(len > 1) {
					servicesLen++;
					start = 1;
				}
				doctors = new String[servicesLen];
				doctorsId = new int[servicesLen];
				
				if(len > 1) {
					doctors[0] = "All Doctors";
					doctorsId[0] = 0;
				}
				for (int i = start; i < servicesLen; i++) {
					doctors[i] = jsonArray.getJSONObject(i-start).optString("DoctorName",
							"none");
					doctorsId[i] = jsonArray.getJSONObject(i-start).optInt("DoctorId", 0);
				}
				
				// The doctor choice returns to index 0, which is "All Doctors" or the only doctor,
				// matching the label set next. enableFieldAfter(CLINIC) then unlocks the doctor
				// row, and that is what lets onSearchPress proceed.
				alertDialogDefault[DOCTOR] = 0;
				TextView doctorTv = (TextView) fragmentView
						.findViewById(R.id.make_appointment_doctor_selected);
				// On an empty response the arrays have length 0, so doctors[0] throws. The catch
				// below absorbs it, the label keeps its earlier text and the doctor row, which a
				// specialty pick disabled, stays so.
				doctorTv.setText(doctors[0]);
				enableFieldAfter(CLINIC);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeLoadingDialog();
			}
		}
	};

	private OnPostExecute loadClinicsOnPost = new OnPostExecute() {

		@Override
		public void onPostExecute(String response) throws JSONException {
			// This callback has no finally block. The loading dialog opened in triggerFieldChange
			// is closed by loadDoctorsOnPost, which this callback chains to, or by the catch below
			// when it fails before that.
			try {
				JSONArray jsonArray = new JSONArray(response);
				
				int len = jsonArray.length();
				Log.d("DEBUG","len = "+len);
				// Uses the same prefix scheme as the doctor callback, but "All Clinics" carries id
				// -1. A single clinic is kept alone at index 0.
				int servicesLen = len;
				int start = 0;
				if(len > 1) {
					servicesLen++;
					start = 1;
				}
				clinics = new String[servicesLen];
				clinicsId = new int[servicesLen];
				
				if(len > 1) {
					clinics[0] = "All Clinics";
					clinicsId[0] = -1;
				}
				for (int i = start; i < servicesLen; i++) {
					clinics[i] = jsonArray.getJSONObject(i-start).optString("ClinicName",
							"none");
					clinicsId[i] = jsonArray.getJSONObject(i-start).optInt("ClinicId", 0);
				}
				
				// The clinic choice resets to index 0, and doctors are requested for it at once. A
				// specialty pick therefore fills the doctor list without a clinic tap; with
				// several clinics, that request sends clinic id -1.
				alertDialogDefault[CLINIC] = 0;
				rest.loadDoctors(clinicsId[alertDialogDefault[CLINIC]], -1,
						regionsId[alertDialogDefault[REGION]], -1,
						specialtiesId[alertDialogDefault[SPECIALTY]], "",
						loadDoctorsOnPost);
				
				TextView clinicTv = (TextView) fragmentView
						.findViewById(R.id.make_appointment_clinic_selected);
				clinicTv.setText(clinics[0]);
				
			} catch (Exception e) {
				e.printStackTrace();
				closeLoadingDialog();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This runs before onCreateView, so the localized placeholder is in initString before
		// setInitialSelections and disableFieldsAfter write it.
		super.onCreate(savedInstanceState);
		Log.d("MakeAppointmentFragment", "onCreate()");
		LanguageSelector langSel = LanguageSelector
				.getLanguageSelector(getActivity());
		initString = langSel.getSelect();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		// The order of steps below matters. initVars must fill rowIds and valueRowsIds before
		// disableFieldsAfter reads them. The date labels and currentYear, currentMonth and
		// currentDay must be set before resetDates and onClearPress display the dates.
		fragmentView = inflater.inflate(
				R.layout.activity_make_appointment, container, false);
		
		//Set text fields
		setTextFields();

		//Set on Clicks
		RelativeLayout cityLayout = (RelativeLayout) fragmentView.findViewById(R.id.make_appointment_city);
		RelativeLayout specialtyLayout = (RelativeLayout) fragmentView.findViewById(R.id.make_appointment_specialty);
		RelativeLayout clinicLayout = (RelativeLayout) fragmentView.findViewById(R.id.make_appointment_clinic);
		RelativeLayout doctorLayout = (RelativeLayout) fragmentView.findViewById(R.id.make_appointment_doctor);
		TextView startDateTV = (TextView) fragmentView.findViewById(R.id.make_appointment_startdate_spinner);
		TextView endDateTV = (TextView) fragmentView.findViewById(R.id.make_appointment_enddate_spinner);
		Button clearButton = (Button) fragmentView.findViewById(R.id.make_appointment_clear);
		Button searchButton = (Button) fragmentView.findViewById(R.id.make_appointment_search);
		
		
		cityLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCityPress(v);		
			}
		});
		
		specialtyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSpecialtyPress(v);		
			}
		});
		
		clinicLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClinicPress(v);		
			}
		});
		
		doctorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDoctorPress(v);		
			}
		});
		
		startDateTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onStartDatePress(v);		
			}
		});
		
		endDateTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onEndDatePress(v);		
			}
		});
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClearPress(v);		
			}
		});
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onSearchPress(v);		
			}
		});
		
		//Load config data
		rest = new RestController(getActivity());
		// The regions request is sent before the loading dialog is created. closeLoadingDialog in
		// its callback cancels whichever ProgressDialog loadingDialog holds at that time.
		rest.loadRegions("", loadRegionsOnPost);
		showLoadingDialog();
		Log.d("MakeAppointmentFragment", "after loadRegions");

		//init vars used in other methods
		initVars();
		
		//Set initial Selections
		setInitialSelections();
		
		changeStartDate = (TextView) fragmentView
				.findViewById(R.id.make_appointment_startdate_spinner);

		// Bind End date
		changeEndDate = (TextView) fragmentView
				.findViewById(R.id.make_appointment_enddate_spinner);

		// Get current date by calender
		Calendar c = Calendar.getInstance();
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		currentMonth = c.get(Calendar.MONTH);
		currentYear = c.get(Calendar.YEAR);

		// Show current date
		resetDates();
		// Passing null skips the Cleared toast. The call also redoes resetDates and leaves only
		// the region row enabled.
		onClearPress(null);
		setCurrentDateOnView();

		return fragmentView;
	}

	/**
	 * Sets the headers and button captions from LanguageSelector text. The chosen values are
	 * written separately.
	 */
	private void setTextFields() {
		TextView bannerTv = (TextView) fragmentView.findViewById(R.id.make_appointment_banner_text);
		TextView cityTv = (TextView) fragmentView.findViewById(R.id.make_appointment_city_header);
		TextView specialtyTv = (TextView) fragmentView.findViewById(R.id.make_appointment_specialty_header);
		TextView clinicTv = (TextView) fragmentView.findViewById(R.id.make_appointment_clinic_header);
		TextView doctorTv = (TextView) fragmentView.findViewById(R.id.make_appointment_doctor_header);
		TextView startDateTv = (TextView) fragmentView.findViewById(R.id.make_appointment_startdate_text);
		TextView endDateTv = (TextView) fragmentView.findViewById(R.id.make_appointment_enddate_text);
		Button searchButton = (Button) fragmentView.findViewById(R.id.make_appointment_search);
		Button clearButton = (Button) fragmentView.findViewById(R.id.make_appointment_clear);
		LanguageSelector langSel = LanguageSelector
				.getLanguageSelector(getActivity());
		bannerTv.setText(langSel.getMa_banner());
		cityTv.setText(langSel.getMa_city());
		specialtyTv.setText(langSel.getRp_specialty());
		clinicTv.setText(langSel.getWw_clinic());
		doctorTv.setText(langSel.getMa_doctor());
		startDateTv.setText(langSel.getS_startDate());
		endDateTv.setText(langSel.getS_endDate());
		searchButton.setText(langSel.getB_search());
		clearButton.setText(langSel.getB_clear());
	}

	// Set current selected date
	public void setCurrentDateOnView() {
		displayDates();
	}

	// Display the time
	private void displayDates() {
		changeStartDateTo(startDate);
		changeEndDateTo(endDate);
	}

	/**
	 * Start and end are built from the stored current day at local midnight. setDate(getDate() +
	 * 7) rolls past the month end leniently, so the 28th of a 31-day month gives the 4th of the
	 * next month.
	 */
	private void resetDates() {
		startCalendar = new GregorianCalendar(currentYear, currentMonth,
				currentDay);
		endCalendar = new GregorianCalendar(currentYear, currentMonth,
				currentDay);
		endCalendar.add(GregorianCalendar.DAY_OF_YEAR, 0);
		startDate = new Date(startCalendar.getTimeInMillis());
		endDate = new Date(startCalendar.getTimeInMillis());
		endDate.setDate(endDate.getDate() + 7);
	}

	/**
	 * Shows the date as day-Mon-year with a trailing space, so getDate 5 and getMonth 2 print
	 * 5-Mar- followed by the four-digit year. It also stores the same Date object as startDate.
	 */
	private void changeStartDateTo(Date date) {

		changeStartDate.setText(new StringBuilder().append(date.getDate())
				.append("-").append(strMonth[date.getMonth()]).append("-")
				.append(date.getYear() + 1900).append(" "));

		startDate = date;
	}

	private void changeEndDateTo(Date date) {

		changeEndDate.setText(new StringBuilder().append(date.getDate())
				.append("-").append(strMonth[date.getMonth()]).append("-")
				.append(date.getYear() + 1900).append(" "));
		
		endDate = date;
	}

	/**
	 * Writes the placeholder into all four value labels, including the region label, which
	 * disableFieldsAfter never resets.
	 */
	private void setInitialSelections() {
		TextView cityTv = (TextView) fragmentView
				.findViewById(R.id.make_appointment_city_selected);
		cityTv.setText(initString);

		TextView specialtyTv = (TextView) fragmentView
				.findViewById(R.id.make_appointment_specialty_selected);
		specialtyTv.setText(initString);

		TextView clinicTv = (TextView) fragmentView
				.findViewById(R.id.make_appointment_clinic_selected);
		clinicTv.setText(initString);

		TextView doctorTv = (TextView) fragmentView
				.findViewById(R.id.make_appointment_doctor_selected);
		doctorTv.setText(initString);
	}

	/**
	 * rowIds holds the four tappable rows and valueRowsIds their value labels, both indexed by
	 * REGION to DOCTOR. Loops stop at rowIds.length, so only the first four slots of valueRowsIds
	 * are read.
	 */
	private void initVars() {
		languages = new String[1];
		languages[0] = "English";

		rowIds = new int[4];
		rowIds[0] = R.id.make_appointment_city;
		rowIds[1] = R.id.make_appointment_specialty;
		rowIds[2] = R.id.make_appointment_clinic;
		rowIds[3] = R.id.make_appointment_doctor;

		valueRowsIds = new int[5];
		valueRowsIds[0] = R.id.make_appointment_city_selected;
		valueRowsIds[1] = R.id.make_appointment_specialty_selected;
		valueRowsIds[2] = R.id.make_appointment_clinic_selected;
		valueRowsIds[3] = R.id.make_appointment_doctor_selected;

		selectedVisitTimeId = 0;

		// Leaves only the region row enabled until a region is picked.
		disableFieldsAfter(REGION);
	}

	/**
	 * Resets the visit time id, empties and disables every row after region, and restores today
	 * and today plus seven days. It does not clear the region label or any loaded list or
	 * confirmed index.
	 */
	public void onClearPress(View v) {
		if (v != null) {
			Toast.makeText(getActivity(), "Cleared", Toast.LENGTH_SHORT).show();
		}

		selectedVisitTimeId = 0;
		disableFieldsAfter(REGION);
		resetDates();
		displayDates();
	}

	public void onSearchPress(View v) {
		// The doctor row is enabled only once the doctors of the chosen specialty have loaded, so
		// this blocks a search before region, specialty and their lists are set.
		if (!fragmentView.findViewById(rowIds[DOCTOR]).isEnabled()
				|| selectedVisitTimeId == -1) {
			
			LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(langSel.getEm_warning());
			builder.setMessage(langSel.getEm_checkMessage());
			
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else {
			Log.d("MakeAppointmentFragment", "startDate = " + startDate);
			Log.d("MakeAppointmentFragment", "endDate = " + endDate);
			// Both bounds are rebuilt at local midnight of their day, dropping any time of day,
			// and are sent as epoch milliseconds.
			GregorianCalendar startDateRequest = new GregorianCalendar(
					startDate.getYear() + 1900, 
					startDate.getMonth(),
					startDate.getDate());
			GregorianCalendar endDateRequest = new GregorianCalendar(
					endDate.getYear() + 1900,
					endDate.getMonth(),
					endDate.getDate());
			
			// Each id is looked up in its array by the confirmed index, so index 0 can be an All
			// entry: -1 for clinics and 0 for doctors.
			int regionId = regionsId[alertDialogDefault[REGION]];
			int specialtyId = specialtiesId[alertDialogDefault[SPECIALTY]];
			int clinicId = clinicsId[alertDialogDefault[CLINIC]];
			int doctorId = doctorsId[alertDialogDefault[DOCTOR]];
			
			showLoadingDialog();
			rest.getFreeSlot(clinicId, regionId, specialtyId, doctorId, 0,
					startDateRequest.getTimeInMillis(), endDateRequest.getTimeInMillis(),
					false, true, selectedVisitTimeId, 
					getFreeSlotOnPost);
		}
	}

	public void onRadioButtonPress(View v) {
	}

	public void onCityPress(View v) {
		showDialog(REGION);
	}

	public void onSpecialtyPress(View v) {
		showDialog(SPECIALTY);
	}

	public void onClinicPress(View v) {
		showDialog(CLINIC);
	}

	public void onLanguagePress(View v) {
	}

	public void onDoctorPress(View v) {
		showDialog(DOCTOR);
	}

	public void onEndDatePress(View v) {
		showDialog(END_DATE_DIALOG_ID);
	}

	public void onStartDatePress(View v) {
		showDialog(START_DATE_DIALOG_ID);
	}

	/**
	 * Each chooser case works the same way. The item listener records the tap in
	 * alertDialogSelection. The select listener commits it to alertDialogDefault, writes the label
	 * and calls triggerFieldChange, but only when the index is below the list length.
	 */
	@SuppressWarnings("deprecation")
	protected void showDialog(int id) {

		switch (id) {
		case REGION:
			/********************************* City name selection dialog ************************************/
			DialogInterface.OnClickListener onItemClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialogSelection[REGION] = which;
				}
			};

			DialogInterface.OnClickListener onSelectClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (alertDialogSelection[REGION] < regions.length) {
						TextView tv = (TextView) fragmentView
								.findViewById(R.id.make_appointment_city_selected);
						tv.setText(regions[alertDialogSelection[REGION]]);
						alertDialogDefault[REGION] = alertDialogSelection[REGION];
						
						triggerFieldChange(REGION);
					}
				}
			};
			
			// The chooser opens on the committed entry, so a select without a tap keeps it.
			alertDialogSelection[REGION] = alertDialogDefault[REGION];
			ChooserDialogFragment chooserDialog = new ChooserDialogFragment(
					chooseCity, regions, alertDialogDefault[REGION], onItemClick, onSelectClick);
			chooserDialog.show(getFragmentManager(), null);
			
			break;

		case SPECIALTY:
			/********************************* Specialties selection dialog ***************************************/
			DialogInterface.OnClickListener onItemClickSpec = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialogSelection[SPECIALTY] = which;
				}
			};

			DialogInterface.OnClickListener onSelectClickSpec = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (alertDialogSelection[SPECIALTY] < specialties.length) {
						TextView tv = (TextView) fragmentView
								.findViewById(R.id.make_appointment_specialty_selected);
						tv.setText(specialties[alertDialogSelection[SPECIALTY]]);
						alertDialogDefault[SPECIALTY] = alertDialogSelection[SPECIALTY];
						triggerFieldChange(SPECIALTY);
					}
				}
			};
			
			alertDialogSelection[SPECIALTY] = alertDialogDefault[SPECIALTY];
			chooserDialog = new ChooserDialogFragment(
					chooseSpecialty,
					specialties,
					alertDialogDefault[SPECIALTY],
					onItemClickSpec,
					onSelectClickSpec);
			chooserDialog.show(getFragmentManager(), null);
			
			break;

		case CLINIC:
			/********************************* Clinic selection dialog ***************************************/
			DialogInterface.OnClickListener onItemClickClin = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialogSelection[CLINIC] = which;
				}
			};

			DialogInterface.OnClickListener onSelectClickClin = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (alertDialogSelection[CLINIC] < clinics.length) {
						TextView tv = (TextView) fragmentView
								.findViewById(R.id.make_appointment_clinic_selected);
						tv.setText(clinics[alertDialogSelection[CLINIC]]);
						alertDialogDefault[CLINIC] = alertDialogSelection[CLINIC];
						triggerFieldChange(CLINIC);
					}
				}
			};
			
			alertDialogSelection[CLINIC] = alertDialogDefault[CLINIC];
			chooserDialog = new ChooserDialogFragment(
					chooseClinic,
					clinics,
					alertDialogDefault[CLINIC],
					onItemClickClin,
					onSelectClickClin);
			chooserDialog.show(getFragmentManager(), null);
			
			break;

		case DOCTOR:
			/********************************* Doctor selection dialog ***************************************/
			DialogInterface.OnClickListener onItemClickDoc = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialogSelection[DOCTOR] = which;
				}
			};

			DialogInterface.OnClickListener onSelectClickDoc = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (alertDialogSelection[DOCTOR] < doctors.length) {
						TextView tv = (TextView) fragmentView
								.findViewById(R.id.make_appointment_doctor_selected);
						tv.setText(doctors[alertDialogSelection[DOCTOR]]);
						alertDialogDefault[DOCTOR] = alertDialogSelection[DOCTOR];
						triggerFieldChange(DOCTOR);
					}
				}
			};
			
			alertDialogSelection[DOCTOR] = alertDialogDefault[DOCTOR];
			chooserDialog = new ChooserDialogFragment(
					chooseDoctor,
					doctors,
					alertDialogDefault[DOCTOR],
					onItemClickDoc,
					onSelectClickDoc);
			chooserDialog.show(getFragmentManager(), null);
			
			break;

		case START_DATE_DIALOG_ID:
			/********************************* Date selection dialog ***************************************/
			Log.d("MakeAppointmentFragment", "startDate = " + startDate);

			// The start picker gets the current startDate and no bounds; its listener also moves
			// the end.
			DatePickerDialogFragment datePicker = new DatePickerDialogFragment(
					startDate, 
					DatePickerDialogFragment.IGNORE,
					DatePickerDialogFragment.IGNORE,
					startDatePickerListener);
			datePicker.show(getFragmentManager(), null);

			break;

		case END_DATE_DIALOG_ID:
			/********************************* Date selection dialog ***************************************/
			Log.d("MakeAppointmentFragment", "endDate = " + endDate);

			// The end picker receives the start time as its second argument, and the listener
			// still checks the day itself with isAfter.
			datePicker = new DatePickerDialogFragment(endDate, startDate.getTime(),
					DatePickerDialogFragment.IGNORE, endDatePickerListener);
			datePicker.show(getFragmentManager(), null);
			break;

		case LOADING_DIALOG_ID:
			/********************************** Loading Dialog *****************************************/
			LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());
			// A new ProgressDialog replaces loadingDialog on each call, so closeLoadingDialog
			// cancels only the latest one. setCancelable(true) lets the back key dismiss it before
			// the callback arrives.
			loadingDialog = new ProgressDialog(getActivity());
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(true);
			
			loadingDialog.setMessage(langSel.getS_loading());
			
			loadingDialog.show();
			break;
		}
	}

	public void showLoadingDialog() {
		showDialog(LOADING_DIALOG_ID);
	}
	
	/**
	 * Requires showLoadingDialog to have run at least once, because it calls cancel on
	 * loadingDialog. Most callbacks call this in their finally block.
	 */
	public void closeLoadingDialog() {
		loadingDialog.cancel();
	}

	/**
	 * This method is called on choosing from fields, it does the following
	 * 1) for the region, disables the fields after it and resets them
	 * 2) Enables the field that is after the one triggering the change
	 * 2.5) for the specialty, enables also the doctor field
	 * 3) Loads the data in the field below
	 * @param field index of the field that was changed
	 */
	public void triggerFieldChange(int field) {

		// The dialog is opened here for every field. Each branch below closes it through its
		// callback, or directly in the DOCTOR case.
		showLoadingDialog();
		
		// REGION clears and disables every row below it, then enables only specialty. SPECIALTY
		// enables clinic and disables doctor until loadDoctorsOnPost has its list. CLINIC and
		// DOCTOR change no enablement.
		if(field == REGION) {	
			disableFieldsAfter(field);
			enableFieldAfter(field);
		} else if(field == SPECIALTY) {
			enableFieldAfter(field);
			disableFieldsAfter(field + 1);
		}
		
		switch(field) {
			
		case REGION:
			// Specialties are requested with the confirmed region's id. Their callback changes no
			// row enablement, since the specialty row was enabled above.
			rest.loadSpecialties(
					regionsId[alertDialogDefault[REGION]],
					"",
					loadSpecialtiesOnPost);
			break;
			
		case SPECIALTY:
			// Requests clinics for the region and specialty with -1 in the other slots.
			// loadClinicsOnPost then requests doctors itself.
			rest.loadClinics(
					-1,
					-1,
					regionsId[alertDialogDefault[REGION]],
					-1,
					specialtiesId[alertDialogDefault[SPECIALTY]],
					"",
					loadClinicsOnPost);
			break;
			
		case CLINIC:
			// Requests doctors for the confirmed clinic, whose id is -1 when All Clinics is
			// chosen.
			rest.loadDoctors(
					clinicsId[alertDialogDefault[CLINIC]],
					-1,
					regionsId[alertDialogDefault[REGION]],
					-1,
					specialtiesId[alertDialogDefault[SPECIALTY]],
					"",
					loadDoctorsOnPost);
			break;
			
		case DOCTOR:
			// A doctor pick needs no request, so the dialog opened above is closed at once.
			closeLoadingDialog();
			break;
		}
	}

	/**
	 * Resets each row below field to the placeholder and disables the row and its direct children.
	 * disableFieldsAfter(REGION) touches specialty, clinic and doctor, while
	 * disableFieldsAfter(CLINIC) touches only doctor. Loaded arrays and confirmed indexes are left
	 * as they were.
	 */
	public void disableFieldsAfter(int field) {
		for (int i = field + 1; i < rowIds.length; i++) {
			TextView valueField = (TextView) fragmentView
					.findViewById(valueRowsIds[i]);
			valueField.setText(initString);

			RelativeLayout row = (RelativeLayout) fragmentView
					.findViewById(rowIds[i]);
			row.setEnabled(false);
			for (int j = 0; j < row.getChildCount(); j++) {
				View nextChild = row.getChildAt(j);
				nextChild.setEnabled(false);
			}
		}
	}

	/**
	 * Enables only the single row after field, along with its direct children. field must be at
	 * most CLINIC, since rowIds has four entries and DOCTOR + 1 is past the end.
	 */
	public void enableFieldAfter(int field) {
		RelativeLayout row = (RelativeLayout) fragmentView
				.findViewById(rowIds[field + 1]);
		row.setEnabled(true);
		for (int j = 0; j < row.getChildCount(); j++) {
			View nextChild = row.getChildAt(j);
			nextChild.setEnabled(true);
		}
	}
	
	public void resetFieldsAfter(int field) {
		
	}
}
