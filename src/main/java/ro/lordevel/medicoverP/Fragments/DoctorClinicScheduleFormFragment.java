/*
 * Lets a doctor pick an end date for a clinic schedule query, by a date picker or by a preset
 * radio button, and sends the chosen day range to RestController.getDoctorSchedule. onCreateView
 * reads today's day, month and year once, and resetDates turns them into startDate and endDate.
 * The handlers then change those two Date fields and the end-date label. Only the end date is
 * shown on screen; the start date changes only through resetDates and the presets. A search shows
 * a LoadingDialogFragment, which controllerCall dismisses when the response arrives.
 */
package ro.lordevel.medicoverP.Fragments;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;

import ro.lordevel.medicoverP.DialogFragments.DatePickerDialogFragment;
import ro.lordevel.medicoverP.DialogFragments.LoadingDialogFragment;
import ro.lordevel.medicoverP.NewMain;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.REST.RestController;
import ro.lordevel.medicoverP.WSClient.IControllerCallback;

public class DoctorClinicScheduleFormFragment extends BaseFragment implements IControllerCallback, RadioButtons {

    /**
     * Indexed by Date.getMonth, which runs from 0 to 11, so index 0 is January.
     */
    String[] strMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    static final int END_DATE_DIALOG_ID = 1000;
    static final int LOADING_DIALOG_ID = 1001;
    private TextView changeEndDate;
    /**
     * Rebuilt by each resetDates call; startDate and endDate are snapshots taken from these
     * calendars with getTime.
     */
    private GregorianCalendar startCalendar, endCalendar;
    /**
     * Today's date as read in onCreateView; these values stay fixed until onCreateView runs again.
     */
    private int currentDay, currentMonth, currentYear;
    /**
     * endDate is also the object handed to the date picker and mutated in place by
     * endDatePickerListener, so after a pick it can differ from endCalendar.
     */
    private Date startDate, endDate;
    View fragmentView;
    LoadingDialogFragment loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.activity_doctor_clinic_schedule, container, false);
        changeEndDate = (TextView) fragmentView.findViewById(R.id.doctor_clinic_schedule_form_enddate_spinner);
        changeEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEndDatePress(v);
            }
        });
        ImageButton clear = (ImageButton) fragmentView.findViewById(R.id.doctor_clinic_schedule_clear);
        ImageButton search = (ImageButton) fragmentView.findViewById(R.id.doctor_clinic_schedule_search);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearPress(v);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchPress(v);
            }
        });
        // This must come before resetDates, which builds both calendars from these three fields.
        final Calendar c = Calendar.getInstance();
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        currentMonth = c.get(Calendar.MONTH);
        currentYear = c.get(Calendar.YEAR);
        resetDates();
        setCurrentDateOnView();

        return fragmentView;
    }

    public void setCurrentDateOnView() {
        displayDates();
    }

    private void displayDates() {
        changeEndDateTo(endDate);
    }

    /**
     * Both calendars start at local midnight of today and move ahead one day. Adding to
     * DAY_OF_YEAR carries into month and year, so day 31 of a 31-day month becomes day 1 of the
     * next month.
     */
    private void resetDates() {
        endCalendar = new GregorianCalendar(currentYear, currentMonth, currentDay);
        endCalendar.add(GregorianCalendar.DAY_OF_YEAR, 1);
        endDate = endCalendar.getTime();
        startCalendar = new GregorianCalendar(currentYear, currentMonth, currentDay);
        startCalendar.add(GregorianCalendar.DAY_OF_YEAR, 1);
        startDate = startCalendar.getTime();
    }

    /**
     * getYear counts from 1900, so a value of 100 prints as 2000, and the label gets a trailing
     * space. The argument is stored as endDate, so passing a different Date object replaces the
     * field.
     */
    private void changeEndDateTo(Date date) {
        changeEndDate.setText(new StringBuilder()
                .append(date.getDate()).append("-").append(strMonth[date.getMonth()])
                .append("-").append(date.getYear() + 1900).append(" "));
        endDate = date;
    }

    private DatePickerDialog.OnDateSetListener endDatePickerListener =
            new DatePickerDialog.OnDateSetListener() {

                // The picker's month is 0-based like Date.setMonth, so it is passed unchanged,
                // while the year is turned back into the 1900-based form. The day is 1 while month
                // and year change, so that a day such as 31 cannot roll over. The radio group is
                // cleared because a hand-picked date no longer matches a preset.
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {

                    endDate.setDate(1);
                    endDate.setMonth(selectedMonth);
                    endDate.setYear(selectedYear - 1900);
                    endDate.setDate(selectedDay);
                    changeEndDateTo(endDate);
                    RadioGroup radioGroup = (RadioGroup) fragmentView.findViewById(R.id.dr_sched_interval_radiogroup);
                    radioGroup.clearCheck();

                }
            };

    /**
     * The picker opens on the current endDate. The cast requires the host activity to be NewMain,
     * whose support fragment manager shows the dialog.
     */
    public void onEndDatePress(View v) {
        DatePickerDialogFragment datePicker = new DatePickerDialogFragment(endDate, endDatePickerListener);
        NewMain main = (NewMain) getActivity();
        datePicker.show(main.getSupportFragmentManager(), null);
    }

    @Override
    public void onRadioButtonPress(View v) {
        // Every preset starts from a fresh pair, both the day after today, so it never builds on
        // an earlier selection. The cases then add day offsets: if today is day 10, the base is
        // 11, this_week gives start 11 and end 18, and next_week gives start 18 and end 25.
        resetDates();

        switch (v.getId()) {
            case R.id.dr_sched_interval_today:
                // setTime reloads startCalendar from startDate, and adding 0 leaves it unchanged,
                // so start and end both stay on the base day.
                startCalendar.setTime(startDate);
                startCalendar.add(GregorianCalendar.DAY_OF_YEAR, 0);
                startDate = startCalendar.getTime();
                endDate = endCalendar.getTime();
                changeEndDateTo(endDate);
                break;

            // Both start and end move one day past the base.
            case R.id.dr_sched_interval_tomorrow:
                startCalendar.setTime(startDate);
                startCalendar.add(GregorianCalendar.DAY_OF_YEAR, 1);
                startDate = startCalendar.getTime();
                endCalendar.add(GregorianCalendar.DAY_OF_YEAR, 1);
                endDate = endCalendar.getTime();
                changeEndDateTo(endDate);
                break;

            case R.id.dr_sched_interval_this_week:
                startCalendar.setTime(startDate);
                startCalendar.add(GregorianCalendar.DAY_OF_YEAR, 0);
                startDate = startCalendar.getTime();
                endCalendar.add(GregorianCalendar.DAY_OF_YEAR, 7);
                endDate = endCalendar.getTime();
                changeEndDateTo(endDate);
                break;

            case R.id.dr_sched_interval_next_week:
                startCalendar.setTime(startDate);
                startCalendar.add(GregorianCalendar.DAY_OF_YEAR, 7);
                startDate = startCalendar.getTime();
                endCalendar.add(GregorianCalendar.DAY_OF_YEAR, 14);
                endDate = endCalendar.getTime();
                changeEndDateTo(endDate);

                break;

            default:
                break;
        }
    }

    /**
     * Reads the doctor id stored under "Id_2", or -1 when it is absent, and sends the day range as
     * epoch milliseconds.
     */
    public void onSearchPress(View v) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());


        @SuppressWarnings("unused")
        String ticket = preferences.getString("TicketId_2", "none");
        int doctorId = preferences.getInt("Id_2", -1);
        // Each day is rebuilt as a new calendar at local midnight from the Date's day, month and
        // 1900-based year, so any time of day on the Date is dropped.
        GregorianCalendar startDateRequest = new GregorianCalendar(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate());
        GregorianCalendar endDateRequest = new GregorianCalendar(endDate.getYear() + 1900, endDate.getMonth(), endDate.getDate());
        RestController restController = new RestController(getActivity());
        restController.getDoctorSchedule(doctorId, startDateRequest.getTimeInMillis(),
                endDateRequest.getTimeInMillis(), new OnPostExecute() {
                    @Override
                    public void onPostExecute(String response) throws JSONException {
                        // The raw response goes to controllerCall with an empty type;
                        // controllerCall logs it and closes the loading dialog.
                        controllerCall("", response);
                    }
                });
         // The dialog is kept in a field so that controllerCall can dismiss it later.
         loadingDialog = new LoadingDialogFragment();
                NewMain main = (NewMain) getActivity();
                loadingDialog.show(main.getSupportFragmentManager(), null);

    }

    /**
     * Returns both dates to the base, redraws the label and clears the preset selection.
     */
    public void onClearPress(View v) {
        resetDates();
        displayDates();
        RadioGroup radioGroup = (RadioGroup) fragmentView.findViewById(R.id.dr_sched_interval_radiogroup);
        radioGroup.clearCheck();
    }


    @Override
    public void controllerCall(String type, Object result) {
        // The cast expects a String, which onPostExecute supplies. The null check covers a call
        // made before any search has created the dialog.
        Log.d("RESULT", (String)result);
        if(loadingDialog!=null)
            loadingDialog.dismiss();
    }

}
