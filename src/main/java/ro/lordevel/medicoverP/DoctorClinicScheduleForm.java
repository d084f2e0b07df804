/*
 * Lets the user pick a date range and asks a web service for the schedule within it. startDate and
 * endDate begin one day after the day read in onCreate; the radio buttons move both to preset
 * ranges, while the date picker changes only the end date. onSearchPress sends the range with a
 * ticket and doctor id read from shared preferences and shows a loading dialog. controllerCall
 * then closes that dialog and hands the returned string to DoctorScheduleList.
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

public class DoctorClinicScheduleForm extends MyActivity implements IControllerCallback  {
    /**
     * Short month names indexed by Date.getMonth, which runs from 0 for January to 11.
     */
    String strMonth[] = {"Jan", "Feb", "Mar",
            "Apr", "May", "Jun", "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec"};

    static final int END_DATE_DIALOG_ID = 1000;
    static final int LOADING_DIALOG_ID = 1001;


    /**
     * Today's day, month (0-based) and year, captured once in onCreate; resetDates always counts
     * from these.
     */
    private int currentDay ;
    private int currentMonth;
    private int currentYear;
    private Date endDate;


    private Date startDate;

    private TextView changeEndDate;

    private GregorianCalendar endCalendar;
    private GregorianCalendar startCalendar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_clinic_schedule);

        //ACTION BAR
        ActionBar aB = getActionBar();
        aB.setDisplayHomeAsUpEnabled(true);
        aB.setTitle("Choose interval");

        //ACTION BAR TITLE COLOR
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView titleView = (TextView) findViewById(titleId);
        if (titleView != null)
            titleView.setTextColor(Color.parseColor("#00539F"));

        // Shows the formatted end date; changeEndDateTo is the only place that writes it.
        changeEndDate = (TextView) findViewById(R.id.doctor_clinic_schedule_form_enddate_spinner);

        final Calendar c = Calendar.getInstance();

        currentDay = c.get(Calendar.DATE);
        currentMonth = c.get(Calendar.MONTH);
        currentYear = c.get(Calendar.YEAR);

        resetDates();
        setCurrentDateOnView();

	}

    public void setCurrentDateOnView(){
        displayDates();
    }



    private void displayDates()
    {

        changeEndDateTo(endDate);

    }

    /**
     * Puts both dates at the day after the captured day. Two separate calendars are used, so
     * startDate and endDate are distinct Date objects and changing one in place leaves the other
     * alone.
     */
    private void resetDates (){
        endCalendar = new GregorianCalendar(currentYear, currentMonth, currentDay);
        endCalendar.add(Calendar.DAY_OF_YEAR, 1);
        endDate = endCalendar.getTime();


        startCalendar = new GregorianCalendar(currentYear, currentMonth, currentDay);
        startCalendar.add(Calendar.DAY_OF_YEAR, 1);
        startDate = startCalendar.getTime();
    }

    private DatePickerDialog.OnDateSetListener endDatePickerListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {
                    // The shared endDate object is changed in place. The deprecated setters store
                    // the year as an offset from 1900. The day is 1 while month and year change, so
                    // that a day such as 31 cannot roll over into the next month.
                    endDate.setDate(1);
                    endDate.setMonth(selectedMonth);
                    endDate.setYear(selectedYear-1900);
                    endDate.setDate(selectedDay);



                    // set selected date into textview
                    changeEndDateTo(endDate);
                    // A picked end date no longer matches a preset, so the radio selection is
                    // cleared.
                    RadioGroup rg = (RadioGroup)findViewById(R.id.dr_sched_interval_radiogroup);
                    rg.clearCheck();
                }
            };

    private void changeEndDateTo (Date date){
        // Formats the date as day-Mon-year with a trailing space, adding 1900 back to getYear; the
        // given date also becomes the current endDate.
        changeEndDate.setText(String.valueOf(date.getDate()) + "-" + strMonth[date.getMonth()]+ "-"+ String.valueOf(date.getYear() + 1900) + " ");
        endDate = date;

    }

    public void onEndDatePress (View v){
        showDialog(END_DATE_DIALOG_ID);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch ( id ) {
            case END_DATE_DIALOG_ID:
                // The picker takes a full year, so 1900 is added back; the month is 0-based in
                // both.
                dialog = new DatePickerDialog(this, endDatePickerListener, endDate.getYear() + 1900, endDate.getMonth(), endDate.getDate());
                break;
            // Not cancelable, so it stays up until controllerCall dismisses it.
            case LOADING_DIALOG_ID:
                ProgressDialog cpd = new ProgressDialog(this);
                cpd.setIndeterminate(true);
                cpd.setCancelable(false);
                cpd.setMessage("Loading");
                dialog = cpd;
                break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // A managed dialog is made once and reused, so the picker is set to the current end date.
        if (id == END_DATE_DIALOG_ID)
            ((DatePickerDialog) dialog).updateDate(endDate.getYear() + 1900, endDate.getMonth(), endDate.getDate());
    }

    /**
     * Each preset starts from resetDates, so earlier choices do not add up. With today as day d,
     * both dates start at d+1: Today keeps start and end at d+1, Tomorrow gives d+2 to d+2, This
     * week gives d+1 to d+8, and Next week gives d+8 to d+15.
     */
    public void onRadioButtonPress (View v){
        resetDates();
        switch (v.getId()){
            case R.id.dr_sched_interval_today:
                startCalendar.setTime(startDate);
                startCalendar.add(Calendar.DAY_OF_YEAR, 0);
                startDate = startCalendar.getTime();
                endDate = endCalendar.getTime();
                changeEndDateTo(endDate);
                break;
            case R.id.dr_sched_interval_tomorrow:
                startCalendar.setTime(startDate);
                startCalendar.add(Calendar.DAY_OF_YEAR, 1);
                startDate = startCalendar.getTime();
                endCalendar.add(Calendar.DAY_OF_YEAR, 1);
                endDate = endCalendar.getTime();
                changeEndDateTo(endDate);
                break;
            case R.id.dr_sched_interval_this_week:
                startCalendar.setTime(startDate);
                startCalendar.add(Calendar.DAY_OF_YEAR, 0);
                startDate = startCalendar.getTime();
                endCalendar.add(Calendar.DAY_OF_YEAR, 7);
                endDate = endCalendar.getTime();
                changeEndDateTo(endDate);
                break;
            case R.id.dr_sched_interval_next_week:
                startCalendar.setTime(startDate);
                startCalendar.add(Calendar.DAY_OF_YEAR, 7);
                startDate = startCalendar.getTime();
                endCalendar.add(Calendar.DAY_OF_YEAR, 14);
                endDate = endCalendar.getTime();
                changeEndDateTo(endDate);
                break;
            default : break;

        }

    }

    /**
     * Only the year, month and day of each Date are passed on, so the request calendars sit at
     * midnight. Missing preferences fall back to the ticket "none" and doctor id -1.
     */
    public void onSearchPress(View v) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String ticketId = preferences.getString("TicketId_2","none");
        int doctorId = preferences.getInt("Id_2",-1);

        GregorianCalendar startDateRequest = new GregorianCalendar(startDate.getYear()+1900,startDate.getMonth(),startDate.getDate());
        GregorianCalendar endDateRequest = new GregorianCalendar(endDate.getYear()+1900,endDate.getMonth(),endDate.getDate());

        DoctorWSController doctorController = new DoctorWSController(this);
        doctorController.getSchedule(ticketId,doctorId,startDateRequest,endDateRequest);
        // The loading dialog is shown after the request is started; controllerCall is the only
        // place that dismisses it.
        showDialog(LOADING_DIALOG_ID);
    }

    /**
     * Returns to the day-after defaults with no preset checked, and the end-date label is
     * rewritten to match.
     */
    public void onClearPress(View v){
        resetDates();
        displayDates();
        RadioGroup rg = (RadioGroup)findViewById(R.id.dr_sched_interval_radiogroup);
        rg.clearCheck();
    }

    /**
     * The result is cast to String for logging and for the "result" extra given to
     * DoctorScheduleList, so a non-String result throws ClassCastException here.
     */
    @Override
    public void controllerCall(String type, Object result) {
        Log.d("RESULT", (String)result);
        dismissDialog(LOADING_DIALOG_ID);
        Intent i = new Intent(this, DoctorScheduleList.class);

        i.putExtra("result", (String)result);
        startActivity(i);
    }
}
