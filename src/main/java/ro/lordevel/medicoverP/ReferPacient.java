package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import ro.lordevel.medicoverP.WSClient.DoctorWSController;
import ro.lordevel.medicoverP.WSClient.IControllerCallback;

/**
 * Referral form. Specialties load on start, the user picks a specialty and a destination, and the
 * referral is sent with the chosen values.
 */
public class ReferPacient extends MyActivity implements IControllerCallback{
	private static final int DIALOG_SPECIALTY = 500;
	/**
	 * Set by the radio buttons. It stays 0 until one is pressed.
	 */
	private int mobileBusinessId;
	private String[]specialties;
	private int[] specialtiesId;
	/**
	 * Index into specialties. It starts at 0, so the first entry counts as chosen if the user
	 * never opens the chooser.
	 */
	private int selectedSpecialty;
	private ProgressDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refer_patient);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Pacient Details");

		//Hacking to change the color of the title
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView titleView = (TextView) findViewById(titleId);
		if (titleView != null)
			titleView.setTextColor(Color.parseColor("#00539F"));

		DoctorWSController dwsc = new DoctorWSController(this);
		dwsc.getSpecialties(3);
	}

	@Override
	public void controllerCall(String which, Object result) {
		if(which.equals("specialty")){
			try{
				JSONObject jsonResponse = new JSONObject((String) result);
				// getString throws if ReturnValue is missing. Any failure here is swallowed, and
				// the arrays keep their previous contents.
				JSONArray jsonArray = new JSONArray(jsonResponse.getString("ReturnValue"));

				int len = jsonArray.length();
				Log.d("DEBUG","len = "+len);

				specialties = new String[len];
				specialtiesId = new int[len];

				for(int i=0;i<len;i++){
					// A missing name becomes "none" and a missing id becomes 0.
					specialties[i] = jsonArray.getJSONObject(i).optString("SpecialtyName","none");
					specialtiesId[i] = jsonArray.getJSONObject(i).optInt("SpecialtyId",0);
				}
			}
			catch(Exception e){

			}
		}
		else{
			//The reply to the referral has come
			//dismiss loading dialog
			loadingDialog.dismiss();
			// A null result is a failure, which the controller has already shown.
			if (result == null)
				return;
			//take back to the doctor list
			new AlertDialog.Builder(this)
			.setTitle("Your referer has been sent!")
			.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// CLEAR_TOP returns to an existing DoctorList and removes the screens above
					// it, this one included.
					Intent i = new Intent(ReferPacient.this, DoctorList.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ReferPacient.this.startActivity(i);
				}
			}).show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id){
		case DIALOG_SPECIALTY:
			builder.setTitle("Choose specialty:");
			// The checked item is selectedSpecialty, so reopening the chooser highlights the last
			// pick.
			builder.setSingleChoiceItems(specialties, selectedSpecialty, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which indexes specialties, in the order they were parsed.
					selectedSpecialty = which;
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("Cancel", null).show();
			break;
		default: break;
		}
		// The chooser is already shown above; returning none keeps showDialog from showing or
		// keeping another dialog, so the chooser is built afresh on each press.
		return null;
	}

	public void onOkPress(View v){
		// Until a list of specialties has loaded there is none to send.
		if (specialties == null || specialties.length == 0) {
			Toast.makeText(this, "No specialties loaded", Toast.LENGTH_SHORT).show();
			return;
		}
		// A new progress dialog is made on each press. It is dismissed when any reply other than
		// "specialty" arrives.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("Sending Referal");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		DoctorWSController dwsc = new DoctorWSController(this);
		TextView pacientName = (TextView)findViewById(R.id.refer_patient_name_edittext);
		TextView phone = (TextView)findViewById(R.id.refer_patient_phone_edittext);

		// The specialty is sent by name, taken from specialties at selectedSpecialty.
		dwsc.sendReferer(pacientName.getText().toString(),	"none", phone.getText().toString(),
				"null" , mobileBusinessId, specialties[selectedSpecialty]);
	}

	public void onRadioButtonPress(View v){
		// The CT and clinic choices both map to 1, and the hospital maps to 0.
		switch (v.getId()){
		case R.id.refer_patient_to_ct:
			mobileBusinessId=1;
			break;
		case R.id.refer_patient_to_hospital:
			mobileBusinessId=0;
			break;
		case R.id.refer_patient_to_clinic:
			mobileBusinessId=1;
			break;
		default: break;
		}
	}

	public void OnSpecialtyPress(View v){
		showDialog(DIALOG_SPECIALTY);
	}
}
