/*
 * Lets the user choose a date range, with two date pickers or with quick radio buttons, then asks
 * DoctorWSController for a schedule over it and opens DoctorScheduleList with the reply. onCreate
 * reads the OT flag, sets the range to today through tomorrow with resetDates and shows it with
 * displayDates. Every picker and radio path ends in changeStartDateTo and changeEndDateTo, which
 * keep the startDate and endDate fields and their TextViews in step. onSearchPress sends either
 * the OT or the regular request and shows a loading dialog, which controllerCall, as the
 * controller's callback, closes before it opens the list.
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import ro.lordevel.medicoverP.WSClient.DoctorWSController;
import ro.lordevel.medicoverP.WSClient.IControllerCallback;

public class DoctorScheduleInterval extends MyActivity implements
		IControllerCallback {

	/**
	 * Today's day, month and year, taken once in onCreate; resetDates always rebuilds the range
	 * from these, so "today" means the day this screen was created.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;

	private TextView changeStartDate;
	private TextView changeEndDate;
	/**
	 * The range shown on screen; the picker listeners change these Date objects in place rather
	 * than replacing them.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * Work calendars for day arithmetic; resetDates replaces both and the radio handlers reuse
	 * endCalendar.
	 */
	private GregorianCalendar startCalendar;
	private GregorianCalendar endCalendar;
	static final int LOADING_DIALOG_ID = 1001;
	/**
	 * Static, so it is shared by every instance and overwritten on each onCreate; onSearchPress
	 * and controllerCall both read it.
	 */
	private static boolean ot;

	// For the Calendar
	private int[] yearTable = new int[2];
	private int[] monthTable = new int[2];
	private int[] dayTable = new int[2];

	static final int START_DATE = 0;
	static final int END_DATE = 1;

	/**
	 * Indexed by Date.getMonth(), which counts from zero, so 0 gives "Jan" and 11 gives "Dec".
	 */
	String[] strMonth = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sep", "Oct", "Nov", "Dec" };

	// Dialog identifiers for creating the Calendar from Spinner item
	static final int START_DATE_DIALOG_ID = 999;
	static final int END_DATE_DIALOG_ID = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_schedule_interval);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Choose interval");
		int titleId = Resources.getSystem().getIdentifier("action_bar_title",
				"id", "android");
		TextView titleView = (TextView) findViewById(titleId);
		if (titleView != null)
			titleView.setTextColor(Color.parseColor("#00539F"));

		changeStartDate = (TextView) findViewById(R.id.startdate_spinner);
		changeEndDate = (TextView) findViewById(R.id.enddate_spinner);

		Intent i = getIntent();
		// A missing extra gives false, which selects the regular schedule request.
		ot = i.getBooleanExtra("OT", false);

		// estrageti datele curente
		final Calendar c = Calendar.getInstance();
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		currentMonth = c.get(Calendar.MONTH);
		currentYear = c.get(Calendar.YEAR);

		// Must run before setCurrentDateOnView, since displayDates reads startDate and endDate and
		// both are null until resetDates sets them.
		resetDates();

		Log.d("CALENDAR", startDate.toString());
		Log.d("CALENDAR", endDate.toString());

		setCurrentDateOnView();

	}

	// populating the Date pickers for Start Date and End Date
	public void setCurrentDateOnView() {

		displayDates();

	}

	// Displaying and Populating the Date Pickers
	private void displayDates() {
		changeStartDateTo(startDate);

		changeEndDateTo(endDate);
	}

	/**
	 * Sets start to midnight of the stored day and end to midnight of the day after.
	 */
	private void resetDates() {
		// Create the default start date and end date
		startCalendar = new GregorianCalendar(currentYear, currentMonth,
				currentDay);
		endCalendar = new GregorianCalendar(currentYear, currentMonth,
				currentDay);
		// Calendar.add carries into month and year, so the last day of a year plus one becomes the
		// first day of the next.
		endCalendar.add(Calendar.DAY_OF_YEAR, 1);

		startDate = new Date(startCalendar.getTimeInMillis());
		endDate = endCalendar.getTime();
	}

	// set the start date
	private void changeStartDateTo(Date date) {
		// Builds day-month-year with a trailing space; getYear() counts from 1900, so 1900 is
		// added back, and a day of 5 with month 2 starts the text as "5-Mar-".
		changeStartDate.setText(new StringBuilder()
				.append(date.getDate()).append("-")
				.append(strMonth[date.getMonth()]).append("-")
				.append(date.getYear() + 1900).append(" "));

		startDate = date;
	}

	// set the end date
	private void changeEndDateTo(Date date) {
		changeEndDate.setText(new StringBuilder()
				.append(date.getDate()).append("-")
				.append(strMonth[date.getMonth()]).append("-")
				.append(date.getYear() + 1900).append(" "));

		endDate = date;
	}

	// Calendar popup from Spinner
	public void onStartDatePress(View v) {

		showDialog(START_DATE_DIALOG_ID);
	}

	public void onEndDatePress(View v) {
		showDialog(END_DATE_DIALOG_ID);
	}

	// Radio buttons for quick date selection
	public void onRadioButtonPress(View v) {
		// Resets first, so each quick choice counts from today and drops any dates picked before.
		resetDates();

		switch (v.getId()) {
		// If today is selected, copy current start date
		case R.id.dr_sched_interval_today:
			changeStartDateTo(startDate);
			endCalendar.setTime(startDate);
			endCalendar.add(Calendar.DAY_OF_YEAR, 1);
			endDate = endCalendar.getTime();
			changeEndDateTo(endDate);

			break;

		case R.id.dr_sched_interval_week:
			changeStartDateTo(startDate);
			endCalendar.setTime(startDate);
			endCalendar.add(Calendar.DAY_OF_YEAR, 7);
			endDate = endCalendar.getTime();
			changeEndDateTo(endDate);
			break;

		case R.id.dr_sched_interval_month:
			changeStartDateTo(startDate);
			endCalendar.setTime(startDate);
			// A month here is a fixed 30 days, not a calendar month.
			endCalendar.add(Calendar.DAY_OF_YEAR, 30);
			endDate = endCalendar.getTime();
			changeEndDateTo(endDate);
			break;

		default:
			break;
		}

	}

	public void onClearPress(View v) {
		resetDates();
		displayDates();

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.dr_sched_interval_radiogroup);
		radioGroup.clearCheck();

	}

	public void onSearchPress(View v) {

		// The OT flag from onCreate picks the request; both branches read the same ticket and id
		// from the default shared preferences.
		if (ot) {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			// Missing preferences fall back to "none" and -1, and these are sent as they are.
			String ticketId = sharedPreferences.getString("TicketId_2", "none");
			int id = sharedPreferences.getInt("Id_2", -1);
			int roleID = 4;

			// Rebuilds each Date as a calendar at midnight: getYear() plus 1900 gives the full
			// year, and the month passes straight through because GregorianCalendar also counts
			// months from zero.
			GregorianCalendar startDate = new GregorianCalendar(
					this.startDate.getYear() + 1900, this.startDate.getMonth(),
					this.startDate.getDate());
			GregorianCalendar endDate = new GregorianCalendar(
					this.endDate.getYear() + 1900, this.endDate.getMonth(),
					this.endDate.getDate());

			DoctorWSController doctorController = new DoctorWSController(this);
			doctorController.getOTSchedule(ticketId, id, roleID, startDate,
					endDate);

			// Shown after the request is started; it stays up until controllerCall dismisses it.
			showDialog(LOADING_DIALOG_ID);
		} else {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			String ticketId = sharedPreferences.getString("TicketId_2", "none");
			int doctorId = sharedPreferences.getInt("Id_2", -1);

			GregorianCalendar startDate = new GregorianCalendar(
					this.startDate.getYear() + 1900, this.startDate.getMonth(),
					this.startDate.getDate());
			GregorianCalendar endDate = new GregorianCalendar(
					this.endDate.getYear() + 1900, this.endDate.getMonth(),
					this.endDate.getDate());

			DoctorWSController doctorController = new DoctorWSController(this);
			doctorController.getSchedule(ticketId, doctorId, startDate, endDate);

			showDialog(LOADING_DIALOG_ID);
		}
	}

	/**
	 * Managed dialogs are created once per id and then reused; onPrepareDialog sets a picker to the
	 * current field value each time it opens.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case START_DATE_DIALOG_ID:
			// set date picker as current date
			dialog = new DatePickerDialog(this, startDatePickerListener,
					startDate.getYear() + 1900, startDate.getMonth(),
					startDate.getDate());
			break;
		case END_DATE_DIALOG_ID:
			// set date picker as current date
			dialog = new DatePickerDialog(this, endDatePickerListener,
					endDate.getYear() + 1900, endDate.getMonth(),
					endDate.getDate());
			break;

		case LOADING_DIALOG_ID:
			// Progress dialog shown while the schedule request runs
			ProgressDialog loadingDialog = new ProgressDialog(this);
			loadingDialog.setIndeterminate(true);
			// Not cancelable, so the back key cannot close it; only the dismissDialog in
			// controllerCall removes it.
			loadingDialog.setCancelable(false);
			loadingDialog.setMessage("Loading");
			dialog = loadingDialog;
			break;

		}

		return dialog;

	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Runs before every showing, so a reused picker opens on the current startDate or endDate
		// rather than on the date it was created with.
		if (id == START_DATE_DIALOG_ID)
			((DatePickerDialog) dialog).updateDate(startDate.getYear() + 1900,
					startDate.getMonth(), startDate.getDate());
		else if (id == END_DATE_DIALOG_ID)
			((DatePickerDialog) dialog).updateDate(endDate.getYear() + 1900,
					endDate.getMonth(), endDate.getDate());
	}

	// Listener for the Start Date Picker
	private DatePickerDialog.OnDateSetListener startDatePickerListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// Start from the first day so changing month/year cannot roll over
			startDate.setDate(1);
			// With day 31 kept, moving to a 30-day month would roll into the month after; from day
			// 1 the month and year land exactly, and only then is the chosen day set.
			startDate.setMonth(selectedMonth);
			startDate.setYear(selectedYear - 1900);
			startDate.setDate(selectedDay);
			// Redraws both fields; startDate was changed in place, so passing it back to
			// changeStartDateTo only refreshes its text.
			displayDates();
		}

	};

	// Listener for the End Date Picker
	private DatePickerDialog.OnDateSetListener endDatePickerListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			// Start from the first day so changing month/year cannot roll over
			endDate.setDate(1);
			endDate.setMonth(selectedMonth);
			endDate.setYear(selectedYear - 1900);
			endDate.setDate(selectedDay);
			displayDates();

		}
	};

	@Override
	public void controllerCall(String type, Object result) {

		dismissDialog(LOADING_DIALOG_ID);

		Intent i = new Intent(DoctorScheduleInterval.this,
				DoctorScheduleList.class);
		// The result is cast to String, so any other type throws ClassCastException here;
		// DoctorScheduleList parses it as a JSON array.
		i.putExtra("result", (String) result);
		// Passes the static ot flag on so the list knows which reply format to parse.
		if (!ot) {
			i.putExtra("OT", false);
		} else {
			i.putExtra("OT", true);
		}
		startActivity(i);

	}

}
