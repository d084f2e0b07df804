/*
 * Lets the user set a start and an end date, by date pickers or by a today, week or month preset,
 * then fetches the schedule for that day range and opens DoctorSchedulePagedListFragment with the
 * result. onCreate reads the "OT" flag from the host activity. onSearchPress uses that flag to
 * choose between getOTSchedule with the stored role id and getDoctorSchedule. startDate and
 * endDate are shared by the labels, the pickers, the presets and the search. Labels are refreshed
 * through changeStartDateTo and changeEndDateTo, called directly or by displayDates after a picker
 * mutates a Date in place. The response reaches the next fragment as extras on the activity's
 * FragmentComunicator.
 */
package ro.lordevel.medicoverP.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;

import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.DialogFragments.DatePickerDialogFragment;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.REST.RestController;
import ro.lordevel.medicoverP.WSClient.IControllerCallback;
import ro.lordevel.medicoverP.server.IResponseAttributes;

public class DoctorScheduleIntervalFragment extends BaseFragment
        implements
        IControllerCallback, IResponseAttributes, RadioButtons {

    /**
     * Indexed by Date.getMonth, which runs from 0 to 11.
     */
    String[] strMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    static final int START_DATE_DIALOG_ID = 999;
    static final int END_DATE_DIALOG_ID = 1000;
    static final int LOADING_DIALOG_ID = 1001;
    private TextView changeStartDate;
    private TextView changeEndDate;
    private GregorianCalendar startCalendar, endCalendar;
    private int currentDay, currentMonth, currentYear;
    private int[] yearTable = new int[2], monthTable = new int[2], dayTable = new int[2];
    /**
     * Localized text, set in setTextFields and shown in the search's ProgressDialog.
     */
    String loadingMessage;
    private Date startDate, endDate;

    /**
     * Comes from the activity's "OT" extra. roleId is read only when ot is true and otherwise
     * stays 0.
     */
    private boolean ot;
    private int roleId;
    static final int START_DATE = 0;
    static final int END_DATE = 1;


    View fragmentView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FragmentComunicator, or this cast throws
        // ClassCastException.
        FragmentComunicator fragCom = (FragmentComunicator) getActivity();
        ot = fragCom.getExtraBool("OT");
        if (ot) {
            roleId = fragCom.getExtraInt(RestController.OT_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.activity_doctor_schedule_interval, container, false);
        // setTextFields must run right after inflation, because it looks up views in fragmentView
        // and sets loadingMessage, which onSearchPress needs later.
        setTextFields();

        changeStartDate = (TextView) fragmentView.findViewById(R.id.startdate_spinner);
        changeEndDate = (TextView) fragmentView.findViewById(R.id.enddate_spinner);
        Button searchButton = (Button) fragmentView.findViewById(R.id.docsearch_search);
        Button clearButton = (Button) fragmentView.findViewById(R.id.docsearch_clear);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchPress(v);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearPress(v);
            }
        });

        changeStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartDatePress(v);
            }
        });
        changeEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEndDatePress(v);
            }
        });

        // Read before resetDates, which builds the calendars from these fields.
        final Calendar c = Calendar.getInstance();
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        currentMonth = c.get(Calendar.MONTH);
        currentYear = c.get(Calendar.YEAR);
        resetDates();
        setCurrentDateOnView();
        return fragmentView;
    }

    /**
     * Replaces the text of both date captions, the three presets and both buttons with strings
     * from LanguageSelector, and keeps the loading text for later.
     */
    private void setTextFields() {
        TextView startDateTv = (TextView) fragmentView.findViewById(R.id.dr_sched_interval_startdate_text);
        TextView endDateTv = (TextView) fragmentView.findViewById(R.id.dr_sched_interval_enddate_text);
        RadioButton rButton1 = (RadioButton) fragmentView.findViewById(R.id.dr_sched_interval_today);
        RadioButton rButton2 = (RadioButton) fragmentView.findViewById(R.id.dr_sched_interval_week);
        RadioButton rButton3 = (RadioButton) fragmentView.findViewById(R.id.dr_sched_interval_month);
        Button search = (Button) fragmentView.findViewById(R.id.docsearch_search);
        Button clear = (Button) fragmentView.findViewById(R.id.docsearch_clear);


        LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());

        startDateTv.setText(langSel.getS_startDate());
        endDateTv.setText(langSel.getS_endDate());
        rButton1.setText(langSel.getS_radioButton1());
        rButton2.setText(langSel.getS_radioButton2());
        rButton3.setText(langSel.getS_radioButton3());
        search.setText(langSel.getB_search());
        clear.setText(langSel.getB_clear());
        loadingMessage = langSel.getS_loading();
    }

    public void setCurrentDateOnView() {
        displayDates();
    }

    private void displayDates() {
        changeStartDateTo(startDate);
        changeEndDateTo(endDate);
    }

    /**
     * Start is today at local midnight and end is the following day. Day 31 of a 31-day month
     * gives an end of day 1 of the next month. startDate is a new Date built from the millis, so
     * it is a separate object from startCalendar.
     */
    private void resetDates() {
        startCalendar = new GregorianCalendar(currentYear, currentMonth, currentDay);
        endCalendar = new GregorianCalendar(currentYear, currentMonth, currentDay);
        endCalendar.add(GregorianCalendar.DAY_OF_YEAR, 1);
        startDate = new Date(startCalendar.getTimeInMillis());
        endDate = endCalendar.getTime();
    }

    /**
     * getYear counts from 1900, so 100 prints as 2000, and the label gets a trailing space. The
     * argument becomes startDate.
     */
    private void changeStartDateTo(Date date) {
        changeStartDate.setText(new StringBuilder()
                .append(date.getDate()).append("-").append(strMonth[date.getMonth()])
                .append("-").append(date.getYear() + 1900).append(" "));
        startDate = date;


    }

    /**
     * Same format as changeStartDateTo; the argument becomes endDate.
     */
    private void changeEndDateTo(Date date) {
        changeEndDate.setText(new StringBuilder()
                .append(date.getDate()).append("-").append(strMonth[date.getMonth()])
                .append("-").append(date.getYear() + 1900).append(" "));
        endDate = date;


    }


    private DatePickerDialog.OnDateSetListener startDatePickerListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {

                    // Mutates the Date in place, then displayDates rewrites both labels from the
                    // fields. The month is 0-based in both the picker and Date, and the year goes
                    // back to the 1900-based form. The day is 1 while month and year change, so
                    // that a day such as 31 cannot roll over.
                    startDate.setDate(1);
                    startDate.setMonth(selectedMonth);
                    startDate.setYear(selectedYear - 1900);
                    startDate.setDate(selectedDay);
                    displayDates();

                }
            };


    /**
     * Mirrors startDatePickerListener, but on endDate, and then redraws both labels.
     */
    private DatePickerDialog.OnDateSetListener endDatePickerListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {

                    endDate.setDate(1);
                    endDate.setMonth(selectedMonth);
                    endDate.setYear(selectedYear - 1900);
                    endDate.setDate(selectedDay);
                    displayDates();

                }
            };

    /**
     * Passes endDate's millis as the third argument and IGNORE as the second. onEndDatePress swaps
     * these, passing startDate's millis second and IGNORE third.
     */
    public void onStartDatePress(View v) {
        DatePickerDialogFragment datePicker = new DatePickerDialogFragment(startDate, DatePickerDialogFragment.IGNORE, endDate.getTime(),
                startDatePickerListener);
        datePicker.show(getFragmentManager(), null);
    }

    public void onEndDatePress(View v) {
        DatePickerDialogFragment datePicker = new DatePickerDialogFragment(endDate, startDate.getTime(), DatePickerDialogFragment.IGNORE,
                endDatePickerListener);
        datePicker.show(getFragmentManager(), null);
    }


    @Override
    public void onRadioButtonPress(View v) {
        // Every preset starts from today and tomorrow, never from an earlier selection. An id that
        // matches no case leaves the fields reset but the labels unchanged.
        resetDates();

        switch (v.getId()) {
            case R.id.dr_sched_interval_today:
                // Start stays today and end is the next day, the same pair that resetDates
                // produced.
                changeStartDateTo(startDate);
                endCalendar.setTime(startDate);
                endCalendar.add(GregorianCalendar.DAY_OF_YEAR, 1);
                endDate = endCalendar.getTime();

                changeEndDateTo(endDate);

                break;

            case R.id.dr_sched_interval_week:

                startCalendar.setTime(startDate);
                endCalendar.setTime(startDate);
                // getActualMinimum and getActualMaximum of DAY_OF_WEEK give SUNDAY and SATURDAY.
                // set moves each calendar to that weekday inside its current week, and where that
                // week begins depends on the default locale's first day of the week.
                startCalendar.set(GregorianCalendar.DAY_OF_WEEK, startCalendar.getActualMinimum(GregorianCalendar.DAY_OF_WEEK));
                endCalendar.set(GregorianCalendar.DAY_OF_WEEK, startCalendar.getActualMaximum(GregorianCalendar.DAY_OF_WEEK));

                endDate = endCalendar.getTime();
                startDate = startCalendar.getTime();
                changeStartDateTo(startDate);
                changeEndDateTo(endDate);

                break;
            case R.id.dr_sched_interval_month:

                startCalendar.setTime(startDate);
                endCalendar.setTime(startDate);
                // Start moves to day 1 and end to the last day of today's month, both at midnight.
                // The maximum comes from startCalendar, which holds the same month, so a 30-day
                // month gives day 1 to day 30.
                startCalendar.set(GregorianCalendar.DAY_OF_MONTH, startCalendar.getActualMinimum(GregorianCalendar.DAY_OF_MONTH));
                endCalendar.set(GregorianCalendar.DAY_OF_MONTH, startCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH));

                endDate = endCalendar.getTime();
                startDate = startCalendar.getTime();
                changeStartDateTo(startDate);
                changeEndDateTo(endDate);
        }
    }

    public void onClearPress(View v) {
        resetDates();
        displayDates();
        RadioGroup radioGroup = (RadioGroup) fragmentView.findViewById(R.id.dr_sched_interval_radiogroup);
        radioGroup.clearCheck();
    }

    /**
     * Both branches do the same steps. They read the id stored under "Id_" plus DOCTOR_APPID, or
     * -1 if it is missing, and turn each Date into local midnight milliseconds. They show a
     * ProgressDialog, and in the callback they pass the response on and replace this fragment.
     */
    public void onSearchPress(View v) {
        Log.d(">>> onSearchPress", "...");
        final RestController restController = new RestController(getActivity());
        if (ot) {
            Log.d(">>> OT", "...");
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());

            @SuppressWarnings("unused")
            String ticket = preferences.getString("TicketId_" + RestController.DOCTOR_APPID, "none");
            int employeeId = preferences.getInt("Id_" + RestController.DOCTOR_APPID, -1);
            // New calendars built from day, month and 1900-based year drop any time of day carried
            // by the Date.
            GregorianCalendar startDateRequest = new GregorianCalendar(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate());
            GregorianCalendar endDateRequest = new GregorianCalendar(endDate.getYear() + 1900, endDate.getMonth(), endDate.getDate());
            // Shown before the request starts and cancelled at the end of the callback, after
            // changeFragment.
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", loadingMessage, true);
            restController.getOTSchedule(employeeId, roleId,
                    startDateRequest.getTimeInMillis(), endDateRequest.getTimeInMillis(),
                    new OnPostExecute() {
                        @Override
                        public void onPostExecute(String response) throws JSONException {
                            // A null response becomes an empty string, so the "result" extra is
                            // never null.
                            if (response == null)
                                response = "";
                            FragmentComunicator fragCom = (FragmentComunicator) getActivity();
                            // OT_TYPE is read from the communicator and written back unchanged,
                            // alongside "result" and "scheduleType". "otSchedule" here and
                            // "schedule" in the other branch record which request produced the
                            // result.
                            int otType = fragCom.getExtraInt(RestController.OT_TYPE);
                            fragCom.putExtra(RestController.OT_TYPE, otType);
                            fragCom.putExtra("result", response);
                            fragCom.putExtra("scheduleType", "otSchedule");
                            changeFragment(new DoctorSchedulePagedListFragment());
                            dialog.cancel();
                        }
                    });
        } else {
            Log.d(">>> NO OT", "...");
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());


            @SuppressWarnings("unused")
            String ticket = preferences.getString("TicketId_" + RestController.DOCTOR_APPID, "none");
            int doctorId = preferences.getInt("Id_" + RestController.DOCTOR_APPID, -1);
            GregorianCalendar startDateRequest = new GregorianCalendar(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate());
            GregorianCalendar endDateRequest = new GregorianCalendar(endDate.getYear() + 1900, endDate.getMonth(), endDate.getDate());
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", loadingMessage, true);
            restController.getDoctorSchedule(doctorId, startDateRequest.getTimeInMillis(),
                    endDateRequest.getTimeInMillis(), new OnPostExecute() {
                        @Override
                        public void onPostExecute(String response) throws JSONException {
                            // Same null handling as the OT branch, so Log.d and the "result" extra
                            // always get a string.
                            if (response == null)
                                response = "";
                            Log.d(">>> docSearchInterval", response);
                            FragmentComunicator fragCom = (FragmentComunicator) getActivity();
                            int otType = fragCom.getExtraInt(RestController.OT_TYPE);
                            fragCom.putExtra(RestController.OT_TYPE, otType);
                            fragCom.putExtra("result", response);
                            fragCom.putExtra("scheduleType", "schedule");
                            changeFragment(new DoctorSchedulePagedListFragment());
                            dialog.cancel();
                        }
                    });
        }
    }

    /**
     * Left empty; in this fragment, results arrive through the OnPostExecute callbacks in
     * onSearchPress.
     */
    @Override
    public void controllerCall(String type, Object result) {

    }


}
