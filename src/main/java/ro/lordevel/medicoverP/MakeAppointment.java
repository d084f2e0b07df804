/*
 * Drives a booking screen where the user narrows a search through four chained lists (city,
 * specialty, clinic and doctor) plus a start and end date, then asks for free slots. Each list
 * pick stores its index, resets and disables the later rows, and enables the next row. It then
 * asks ClientWSController for that next list while a blocking loading dialog is shown. The reply
 * comes back through controllerCall, which refills the parallel name and id arrays and closes the
 * dialog. Names and ids share positions, so the index kept in alertDialogDefault maps to the id
 * that is sent. A search needs the doctor row enabled and passes the free-slot reply string on to
 * SelectAppointment.
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.lordevel.medicoverP.WSClient.ClientWSController;
import ro.lordevel.medicoverP.WSClient.IControllerCallback;

public class MakeAppointment extends MyActivity implements IControllerCallback{
	/**
	 * Created in onCreate with this activity as its callback; every list and free-slot request
	 * goes through it, and its replies arrive in controllerCall.
	 */
	ClientWSController cwsc;
	/**
	 * Passed as the last argument of getFreeSlots; onSearchPress refuses to search while it is -1,
	 * and clearing sets it back to 0.
	 */
	private int selectedVisitTimeId;
	/**
	 * Field indexes into rowIds, valueRowsIds and the selection arrays, in chain order. They also
	 * serve as showDialog ids, so they must not collide with LOADING_DIALOG_ID or the two date
	 * dialog ids.
	 */
	private final static int REGION = 0;
	private final static int SPECIALTY = 1;
	private final static int CLINIC = 2;
	private final static int DOCTOR = 3;
	
	private ProgressDialog loadingDialog;
	/**
	 * Index the user last tapped in each list; it is copied straight into alertDialogDefault,
	 * which is the array the rest of the class reads.
	 */
	private int[] alertDialogSelection = new int[5]; 
	/**
	 * Index of the picked entry per field. It is also the preselected item when the list reopens.
	 * An unpicked field holds 0 (disableFieldsAfter resets it), so its first entry is used.
	 */
	private int[] alertDialogDefault = new int[5]; 
	private final static String INIT_STRING = "Select";
	/**
	 * Row layouts of the four chained fields, enabled and disabled as a whole. Its length of 4
	 * bounds the loop in disableFieldsAfter and the guard in triggerFieldChange.
	 */
	private int[] rowIds;
	/**
	 * Text views showing each field's pick or INIT_STRING, indexed like rowIds; only the first
	 * four slots are filled.
	 */
	private int[] valueRowsIds;
	private final static int LOADING_DIALOG_ID = 1001;
	
	private String[] languages;
	/**
	 * Each name array has a parallel id array (regions with regionsId, and so on): entry i of the
	 * names is shown, and entry i of the ids is sent. Both arrays of a pair are replaced together
	 * by controllerCall.
	 */
	private String[] regions;
	private int[] regionsId;
	private String[] specialties;
	private int[] specialtiesId;
	private String[] clinics;
	private int[] clinicsId;
	private String[] doctors;
	private int[] doctorsId;
	
	
	/**
	 * Today's date, read once in onCreate. resetDates rebuilds both dates from these fields, so
	 * clearing after midnight still uses the day the screen opened.
	 */
	private int currentDay;
	private int currentMonth;
	private int currentYear;

	private TextView changeStartDate;
	private TextView changeEndDate;

	private GregorianCalendar startCalendar;
	private GregorianCalendar endCalendar;
	private Date startDate;
	private Date endDate;
	private final static int START_DATE = 0;
	private final static int END_DATE = 1;
	private final static int START_DATE_DIALOG_ID = 5;
	private final static int END_DATE_DIALOG_ID = 6;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_make_appointment);		
		
		// The region request goes out before the loading dialog is shown. The dialog cannot be
		// cancelled, so the city list stays out of reach until the reply fills regions and
		// closeLoadingDialog hides it.
		cwsc = new ClientWSController(this);
		cwsc.getRegions();
		showLoadingDialog();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Book appointment");
		
		// The title view's id is resolved by name from the system resources at runtime.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView titleView = (TextView) findViewById(titleId);
		// Not every theme's action bar has a view with that id.
		if (titleView != null)
			titleView.setTextColor(Color.parseColor("#00539F"));
		
		// initVars must run before anything that calls disableFieldsAfter, because it fills rowIds
		// and valueRowsIds, which that method reads.
		initVars();
		setInitialSelections();
		
		// Both views must be found before onClearPress below, whose displayDates writes into them.
		changeStartDate = (TextView) findViewById(R.id.make_appointment_startdate_spinner);
		changeEndDate = (TextView) findViewById(R.id.make_appointment_enddate_spinner);

		Calendar c = Calendar.getInstance(); 
		
		currentDay = c.get(Calendar.DATE);
		currentMonth = c.get(Calendar.MONTH);
		currentYear = c.get(Calendar.YEAR);

		resetDates();

		onClearPress(null); //Is given parameter null for onClearPress() to know it's called from onCreate()
		
		//displays the current date
		setCurrentDateOnView();
	}
	
	public void setCurrentDateOnView() {

		displayDates();
	 
	}

	private void displayDates(){
		changeStartDateTo(startDate);		
		changeEndDateTo(endDate);
	}
	
	/**
	 * Both dates become midnight of the stored day. Adding zero days leaves the end equal to the
	 * start, so a fresh or cleared search covers one day. New Date objects are made each time, so
	 * in-place edits by the picker listeners do not carry over.
	 */
	private void resetDates(){
		startCalendar = new GregorianCalendar(currentYear, currentMonth, currentDay);
		endCalendar = new GregorianCalendar(currentYear, currentMonth, currentDay);
		endCalendar.add(GregorianCalendar.DAY_OF_YEAR, 0);

		startDate = new Date(startCalendar.getTimeInMillis());
		endDate = endCalendar.getTime();
	}
	
	/**
	 * Shows the day, the three-letter month from strMonth and the four-digit year, joined by
	 * hyphens with a trailing space. It keeps the same Date object as the start, so later in-place
	 * edits by the picker listener show up on the next display.
	 */
	private void changeStartDateTo(Date date){		
		changeStartDate.setText(new StringBuilder().append(date.getDate())
							.append("-").append(strMonth[date.getMonth()]).append("-")
							.append(date.getYear() + 1900).append(" "));	
		startDate = date;
	}
	
	private void changeEndDateTo(Date date){		
		changeEndDate.setText(new StringBuilder().append(date.getDate())
							.append("-").append(strMonth[date.getMonth()]).append("-")
							.append(date.getYear() + 1900).append(" "));
		endDate = date;
	}
	
	/**
	 * Sets all four value views to INIT_STRING, including the city view, which
	 * disableFieldsAfter(REGION) never touches.
	 */
	private void setInitialSelections(){
		TextView changeText = (TextView) findViewById(R.id.make_appointment_city_selected);
		changeText.setText(INIT_STRING);
		changeText = (TextView) findViewById(R.id.make_appointment_specialty_selected);
		changeText.setText(INIT_STRING);
		changeText = (TextView) findViewById(R.id.make_appointment_clinic_selected);
		changeText.setText(INIT_STRING);
		changeText = (TextView) findViewById(R.id.make_appointment_doctor_selected);
		changeText.setText(INIT_STRING);
	}
	
	private void initVars() {
		
		int i = 0;
		languages = new String[1];
		languages[0] = "English";
		
		rowIds = new int[4];
		rowIds[i++] = R.id.make_appointment_city;
		rowIds[i++] = R.id.make_appointment_specialty;
		rowIds[i++] = R.id.make_appointment_clinic;
		rowIds[i++] = R.id.make_appointment_doctor;

		valueRowsIds = new int[5];
		i = 0;
		valueRowsIds[i++] = R.id.make_appointment_city_selected;
		valueRowsIds[i++] = R.id.make_appointment_specialty_selected;
		valueRowsIds[i++] = R.id.make_appointment_clinic_selected;
		valueRowsIds[i++] = R.id.make_appointment_doctor_selected;
		
		selectedVisitTimeId = 0;
		this.disableFieldsAfter(REGION);
	}

	
	/**
	 * Keeps the chosen city, because disableFieldsAfter(REGION) starts at the specialty row.
	 * Specialty, clinic and doctor are reset, disabled and zeroed, and both dates return to today.
	 */
	public void onClearPress(View v){
		if(v != null){
			Toast.makeText(this, "Cleared", Toast.LENGTH_SHORT).show();
		}
		
		selectedVisitTimeId = 0;
		
		this.disableFieldsAfter(REGION);
		resetDates();
		displayDates();
	}
	
	public void onSearchPress(View v){
		//Parameters are considered valid if the last field is enabled and visitTimeId is valid
		if (this.findViewById(rowIds[DOCTOR]).isEnabled() && selectedVisitTimeId !=-1) {
			// Rebuilds midnight calendars from the deprecated Date getters: getYear() counts from
			// 1900, and getMonth() is 0-based like GregorianCalendar's month.
			GregorianCalendar gcStartDate = new GregorianCalendar(startDate.getYear()+1900,startDate.getMonth(),startDate.getDate());
			GregorianCalendar gcEndDate = new GregorianCalendar(endDate.getYear()+1900,endDate.getMonth(),endDate.getDate());

			// Each kept index maps to its id through the parallel arrays that controllerCall
			// filled.
			int regionId = regionsId[alertDialogDefault[REGION]];
			int specialtyId = specialtiesId[alertDialogDefault[SPECIALTY]];
			int clinicId = clinicsId[alertDialogDefault[CLINIC]];
			int doctorId = doctorsId[alertDialogDefault[DOCTOR]];
			
			// This dialog is separate from the managed LOADING_DIALOG_ID one, and the "freeSlots"
			// reply dismisses it.
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(false);
			loadingDialog.setMessage("Loading");
			loadingDialog.show();
			
			
			cwsc.getFreeSlots(regionId, specialtyId, clinicId, doctorId,
					-1, gcStartDate, gcEndDate,false,true,selectedVisitTimeId);
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Warning");
			builder.setMessage("Please verify the information you have provided.");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
		}
	}
	
	public void onRadioButtonPress(View v){}
	
	/**
	 * showDialog reaches onCreateDialog with the field index as the dialog id.
	 */
	public void onCityPress(View v){	
		showDialog(REGION);
	}
	
	public void onSpecialtyPress(View v){	
		showDialog(SPECIALTY);
	}
	
	public void onClinicPress(View v){	
		showDialog(CLINIC);
	}
	
	public void onLanguagePress(View v){}
	
	public void onDoctorPress(View v){	
		showDialog(DOCTOR);
	}
	
	public void onEndDatePress(View v){
		showDialog(END_DATE_DIALOG_ID);
	}
	
	public void onStartDatePress(View v){
		showDialog(START_DATE_DIALOG_ID);
	}
	String[] strMonth = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	
	private DatePickerDialog.OnDateSetListener startDatePickerListener
    = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// Year, 0-based month and day are set together, so a day that the old month lacks does
			// not roll over. The shared Date is changed in place.
			startDate.setTime(new GregorianCalendar(selectedYear, selectedMonth, selectedDay).getTimeInMillis());
			displayDates();
		}};
		
    private DatePickerDialog.OnDateSetListener endDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			endDate.setTime(new GregorianCalendar(selectedYear, selectedMonth, selectedDay).getTimeInMillis());
			displayDates();
		}};
		  
	/**
	 * The four list cases show their own dialog and then return null, so the activity keeps
	 * nothing for those ids. Each press therefore rebuilds the list from the current arrays, with
	 * the stored index preselected. The loading and date cases return their dialog, and the
	 * activity keeps it and reuses it.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch(id){
			case REGION:		
				builder.setTitle("Choose city:");
				builder.setSingleChoiceItems(regions, this.alertDialogDefault[REGION], new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				            alertDialogSelection[REGION] = which;  
				            TextView tv = (TextView) findViewById(R.id.make_appointment_city_selected);
							tv.setText(regions[alertDialogSelection[REGION]]);
							// alertDialogDefault must be set before triggerFieldChange, which
							// reads it to look up the ids for the next request; the same order
							// holds in all four list cases.
							alertDialogDefault[REGION] = alertDialogSelection[REGION]; 
							triggerFieldChange(REGION);
				            dialog.dismiss();

				    }
				});
				
				// Cancel only closes the list; the earlier pick and the later fields stay as they
				// were.
				builder.setNegativeButton("Cancel", null);
				builder.show();
				break;
			case SPECIALTY:
				builder.setTitle("Choose specialty:");
				builder.setSingleChoiceItems(specialties, this.alertDialogDefault[SPECIALTY], new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			            alertDialogSelection[SPECIALTY] = which;  
			            TextView tv = (TextView) findViewById(R.id.make_appointment_specialty_selected);
						tv.setText(specialties[alertDialogSelection[SPECIALTY]]);
						alertDialogDefault[SPECIALTY] = alertDialogSelection[SPECIALTY]; 
						triggerFieldChange(SPECIALTY);
			            dialog.dismiss();
			        }
			    });			
				builder.setNegativeButton("Cancel", null);
				builder.show();
			    break;
			case CLINIC:	
				builder.setTitle("Choose clinic:");
				builder.setSingleChoiceItems(clinics, this.alertDialogDefault[CLINIC], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialogSelection[CLINIC] = which;
						TextView tv = (TextView) findViewById(R.id.make_appointment_clinic_selected);
						tv.setText(clinics[alertDialogSelection[CLINIC]]);
						alertDialogDefault[CLINIC] = alertDialogSelection[CLINIC];
						triggerFieldChange(CLINIC);
						dialog.dismiss();
                    }
				});
				
				builder.setNegativeButton("Cancel", null);
				builder.show();
				break;
			case DOCTOR:		
				builder.setTitle("Choose doctor:");
				builder.setSingleChoiceItems(doctors, this.alertDialogDefault[DOCTOR], new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			            alertDialogSelection[DOCTOR] = which;  
			            TextView tv = (TextView) findViewById(R.id.make_appointment_doctor_selected);
						tv.setText(doctors[alertDialogSelection[DOCTOR]]);
						alertDialogDefault[DOCTOR] = alertDialogSelection[DOCTOR]; 
						triggerFieldChange(DOCTOR);
			            dialog.dismiss();
			        }
			    });			
				builder.setNegativeButton("Cancel", null);
				builder.show();
				break;
			case LOADING_DIALOG_ID:
				ProgressDialog loadingDialog = new ProgressDialog(this);
				loadingDialog.setIndeterminate(true);
				loadingDialog.setCancelable(false);
				loadingDialog.setMessage("Loading");
				return loadingDialog; 
			case START_DATE_DIALOG_ID:		   
			    // Built from startDate when this id is first shown; after that the activity reuses
			    // the same dialog.
			    return new DatePickerDialog(
			    		this,
						startDatePickerListener,
						startDate.getYear()+1900,
						startDate.getMonth(),
						startDate.getDate());
			case END_DATE_DIALOG_ID:		   
			    return new DatePickerDialog(
			    		this,
						endDatePickerListener,
						endDate.getYear()+1900,
						endDate.getMonth(),
						endDate.getDate());	
		}
		return null;
	}

	/**
	 * Dispatches on the request key. For the four list keys, the reply string is a JSON object
	 * whose "ReturnValue" member is itself a string holding a JSON array. Each element gives a
	 * name (default "none") and an id (default 0) at the same index. For example, a three-element
	 * array yields three names and three ids, and picking index 2 later sends the third id. Any
	 * exception is caught and ignored; if it comes before the new arrays are assigned, the old
	 * lists stay.
	 */
	@Override
	public void controllerCall(String appel, Object result) {
		if(appel.equals("region")) {
			try {
				JSONObject jsonResponse = new JSONObject((String) result);
				JSONArray jsonArray = new JSONArray(jsonResponse.getString("ReturnValue"));
				int len = jsonArray.length();
				Log.d("DEBUG", "len = " + len);
				this.regions = new String[len];
				this.regionsId = new int[len];
				for(int i = 0; i < len; ++i) {
					this.regions[i] = jsonArray.getJSONObject(i).optString("RegionName", "none");
					this.regionsId[i] = jsonArray.getJSONObject(i).optInt("RegionId", 0);
				}
			}catch (Exception e) { }
		}
		if(appel.equals("specialty")){
			try {
				JSONObject jsonResponse = new JSONObject((String) result);
				JSONArray jsonArray = new JSONArray(jsonResponse.getString("ReturnValue"));
				int len = jsonArray.length();
				Log.d("DEBUG", "len = " + len);
				this.specialties = new String[len];
				this.specialtiesId = new int[len];
				for(int i = 0; i < len; ++i) {
					this.specialties[i] = jsonArray.getJSONObject(i).optString("SpecialtyName", "none");
					this.specialtiesId[i] = jsonArray.getJSONObject(i).optInt("SpecialtyId", 0);
				}
			}catch (Exception e) { }
		}	
		if(appel.equals("clinic")){
			try {
				JSONObject jsonResponse = new JSONObject((String) result);
				JSONArray jsonArray = new JSONArray(jsonResponse.getString("ReturnValue"));
				int len = jsonArray.length();
				Log.d("DEBUG", "len = " + len);
				this.clinics = new String[len];
				this.clinicsId = new int[len];
				for(int i = 0; i < len; ++i) {
					this.clinics[i] = jsonArray.getJSONObject(i).optString("ClinicName", "none");
					this.clinicsId[i] = jsonArray.getJSONObject(i).optInt("ClinicId", 0);
				}
			}catch (Exception e) { }
		}	
		if(appel.equals("doctor")){
			try {
				JSONObject jsonResponse = new JSONObject((String) result);
				JSONArray jsonArray = new JSONArray(jsonResponse.getString("ReturnValue"));
				int len = jsonArray.length();
				Log.d("DEBUG", "len = " + len);
				this.doctors = new String[len];
				this.doctorsId = new int[len];
				for(int i = 0; i < len; ++i) {
					this.doctors[i] = jsonArray.getJSONObject(i).optString("DoctorName", "none");
					this.doctorsId[i] = jsonArray.getJSONObject(i).optInt("DoctorId", 0);
				}
			}catch (Exception e) { }
		}			
		// The dialog opened by onSearchPress is dismissed whatever the reply. Only a result other
		// than the string "error" opens SelectAppointment, with the reply under the "result"
		// extra.
		if(appel.equals("freeSlots")){
			loadingDialog.dismiss();
			if(!"error".equals(result)){
				try {
					Intent i = new Intent(this, SelectAppointment.class);
					i.putExtra("result", (String)result);
					
					startActivity(i);
				}catch (Exception  e) { }
			}
		}	
		// Runs after every reply, including "freeSlots", and closes the managed loading dialog
		// that was shown by onCreate or triggerFieldChange.
		closeLoadingDialog();
	}
	
	public void showLoadingDialog(){
		this.showDialog(LOADING_DIALOG_ID);
	}
	
	public void closeLoadingDialog(){
		this.dismissDialog(LOADING_DIALOG_ID);
	}
	
	/**
	 * Example: picking a specialty (1) resets and disables clinic and doctor, enables clinic, and
	 * then requests clinics for the chosen region and specialty. The next row is enabled before
	 * its data arrives, and the non-cancelable loading dialog holds the user until controllerCall
	 * refills the list. The doctor (3) is last, so nothing is reset or fetched for it and the
	 * dialog closes at once.
	 */
	public void triggerFieldChange(int changedFieldId){
		this.showLoadingDialog();
		// enableFieldAfter reads rowIds at the next index, so the last field must not reach it.
		if(changedFieldId < rowIds.length-1){
			this.disableFieldsAfter(changedFieldId);
			this.enableFieldAfter(changedFieldId);
		}
		
		switch (changedFieldId) {
			case REGION:	
				cwsc.getSpecialties(regionsId[alertDialogDefault[REGION]]);
				break;
			case SPECIALTY:
				cwsc.getClinics(regionsId[alertDialogDefault[REGION]], specialtiesId[alertDialogDefault[SPECIALTY]]);
				break;
			case CLINIC:
				cwsc.getDoctors(regionsId[alertDialogDefault[REGION]], specialtiesId[alertDialogDefault[SPECIALTY]], clinicsId[alertDialogDefault[CLINIC]], -1, -1);
				break;
			case DOCTOR:
				closeLoadingDialog();
				break;
		}
		return;
	}
	
	public void resetFieldsAfter(int field){}
	
	public void disableFieldsAfter(int lastFieldToBeDisabled){
		for(int i = lastFieldToBeDisabled+1; i < rowIds.length; ++i){
			TextView tv = (TextView) findViewById(valueRowsIds[i]);
			tv.setText(INIT_STRING);
			alertDialogDefault[i] = 0;
			// Disabling a layout does not disable its children, so each direct child is disabled
			// too, which stops its clicks.
			RelativeLayout rl = (RelativeLayout) (findViewById(rowIds[i]));
			rl.setEnabled(false);
			for (int j=0; j< rl.getChildCount(); j++) {
			      View nextChild = rl.getChildAt(j);
			      nextChild.setEnabled(false);
			}
		}
	}
	
	/**
	 * Precondition: lastFieldToBeEnabled + 1 must be a valid rowIds index, at most DOCTOR;
	 * triggerFieldChange's guard keeps this true.
	 */
	public void enableFieldAfter(int lastFieldToBeEnabled){
			RelativeLayout rl = (RelativeLayout) (findViewById(rowIds[lastFieldToBeEnabled + 1]));
			rl.setEnabled(true);
			for (int j=0; j< rl.getChildCount(); j++) {
			      View nextChild = rl.getChildAt(j);
			      nextChild.setEnabled(true);
			}
	}
}
