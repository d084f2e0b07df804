/*
 * Lets the user narrow a doctor search by specialty, clinic and name, then opens WhosWho with the
 * chosen ids and text. Specialty and clinic names come from the UdevDatabaseManagement singleton
 * as name-to-id maps, each with an extra "Toate" entry mapped to ALL. Confirming a choice in one
 * dialog reloads the other list, filtered by the chosen id. Two int arrays indexed by SPECIALTY
 * and CLINIC hold the confirmed choice (alertDialogDefault) and the row being picked in an open
 * dialog (alertDialogSelection).
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Set;

public class DocSearch extends MyActivity{
	
	private static final int SPECIALTY = 0;
	private static final int CLINIC = 1;
	private static final int ALL = -1;
	
	private int[] alertDialogSelection = new int[2];
	private int[] alertDialogDefault = new int[2];
	private String[] specialties;
	private String[] clinics;
	private HashMap<String,Integer> specialtyId;
	private HashMap<String,Integer> clinicId;
	/**
	 * Names of the confirmed choices; they outlive a list reload and are looked up again by
	 * getNewIndex to find their new position.
	 */
	private String selectedClinic = "Toate";
	private String selectedSpecialty = "Toate";
	private boolean loaded = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_docsearch);

		//ACTION BAR
		ActionBar aB = getActionBar();
	    aB.setDisplayHomeAsUpEnabled(true);	   
	    aB.setTitle("Search by");
	    
	    //ACTION BAR TITLE COLOR
	    int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
	    TextView titleView = (TextView) findViewById(titleId);
	    if (titleView != null)
	    	titleView.setTextColor(Color.parseColor("#00539F"));
	    
	    // The database singleton receives this activity as its context before initVars queries it.
	    UdevDatabaseManagement.getInstance().setContext(this);
	    initVars();
	    setInitialSelections();
	}
	
	private void setInitialSelections()
	{
		TextView tv = (TextView)findViewById(R.id.docsearch_specialty_selected);
		tv.setText(specialties[alertDialogDefault[SPECIALTY]]);
		
		tv = (TextView)findViewById(R.id.docsearch_clinic_selected);
		tv.setText(clinics[alertDialogDefault[CLINIC]]);
	}
	
	private void initVars()
	{
	    refreshSpecialties(ALL);
		refreshClinics(ALL);
	}
	
	/**
	 * Replaces the specialty list with the one for clinic cId (ALL when no clinic is chosen) and
	 * repositions the confirmed choice in it. The array is built from the map's key set, so it
	 * follows the map's iteration order, and getNewIndex walks that same set to find
	 * selectedSpecialty.
	 */
	private void refreshSpecialties(int cId)
	{
		specialtyId = UdevDatabaseManagement.getInstance().getSpecialtyList(cId);
		
		specialtyId.put("Toate", ALL);
		
		Set<String> key = specialtyId.keySet();
		specialties = new String[key.size()];
		specialties = key.toArray(specialties);
	     
	    // If the previously chosen name is missing from the new list, the index falls back to 0,
	    // which is the first key in iteration order.
	    alertDialogSelection[SPECIALTY] = alertDialogDefault[SPECIALTY] = getNewIndex(selectedSpecialty, key);
		
	}
	
	private void refreshClinics(int sId)
	{	    
	    clinicId = UdevDatabaseManagement.getInstance().getClinicList(sId);
	    
	    clinicId.put("Toate", ALL);
	    
	    Set<String> key = clinicId.keySet();
	    clinics = new String[key.size()];
	    clinics = key.toArray(clinics);
	    
	    alertDialogSelection[CLINIC] = alertDialogDefault[CLINIC] = getNewIndex(selectedClinic, key);
		
	}
	
	// position of the selected entry in the set, or 0 when it is no longer present
	private int getNewIndex(String selected, Set<String> set)
	{
		int i=0;
		
		// For keys iterating as A, Toate, B, asking for Toate returns 1.
		for( String name:set )
	    {
			if(name.equals(selected))
				return i;
			i++;
	    }		    
		
		return 0;
	}
	
	public void onClearPress(View v)
	{
	    selectedClinic = "Toate";
	    selectedSpecialty = "Toate";
	    
	    TextView tv = (TextView)findViewById(R.id.docsearch_specialty_selected);
		tv.setText(selectedSpecialty);
		
		tv = (TextView)findViewById(R.id.docsearch_clinic_selected);
		tv.setText(selectedClinic);
		
		EditText ed = (EditText)findViewById(R.id.docsearch_name_edittext);
		// Setting null text empties the name field.
		ed.setText((String)null);
		
		// Reloads both lists unfiltered; with both names reset, each index lands on the "Toate"
		// entry.
		initVars();
	}
	
	public void onSearchPress(View v)
	{
		Intent intent = new Intent(this, WhosWho.class);
		boolean isReferal=false;
		// The isReferal flag is passed on only when this activity was started with it set;
		// otherwise the extra is left out.
		if(getIntent().getBooleanExtra("isReferal", false))
		{
			isReferal = true;
			intent.putExtra("isReferal", isReferal);
		}
    	EditText ed = (EditText)findViewById(R.id.docsearch_name_edittext);
		String search = ed.getText().toString();
		
		Log.d("EDITTEXT",search);
		
		// Ids come from the maps, so an unfiltered "Toate" choice sends ALL (-1).
		intent.putExtra("clinicId", getCurrentClinicId());
		intent.putExtra("specialtyId", getCurrentSpecialtyId());
		intent.putExtra("search", search);
		
		startActivity(intent);
	}
	
	public int getCurrentClinicId()
    {
    	// The confirmed index points into clinics, whose entries all come from clinicId's keys, so
    	// the lookup finds an Integer to unbox.
    	return clinicId.get(clinics[alertDialogDefault[CLINIC]]);
    }
    
    public int getCurrentSpecialtyId()
    {
    	return specialtyId.get(specialties[alertDialogDefault[SPECIALTY]]);
    }
    
	public void onSpecialtyPress(View v)
	{
		if(loaded)
			showDialog(SPECIALTY);
	}
	
	public void onClinicPress(View v)
	{
		if(loaded)
			showDialog(CLINIC);
	}
	
	/**
	 * The dialog is built and shown here with builder.show() and null is returned, so the activity
	 * keeps no managed copy and each showDialog call builds a new dialog from the current arrays.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    
	    switch ( id ) {
	        case SPECIALTY:
	        	builder.setTitle("Choose the Doctor's speciality:");
	        	// A row tapped in a cancelled dialog is forgotten.
	        	alertDialogSelection[SPECIALTY] = alertDialogDefault[SPECIALTY];
	        	builder.setSingleChoiceItems(specialties, alertDialogDefault[SPECIALTY], new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialogSelection[SPECIALTY] = which;
					}
	        	});
	        	builder.setPositiveButton("Select", new DialogInterface.OnClickListener(){
	        		@Override
					public void onClick(DialogInterface dialog, int which) {
						TextView tv = (TextView)findViewById(R.id.docsearch_specialty_selected);
						tv.setText(specialties[alertDialogSelection[SPECIALTY]]);
						alertDialogDefault[SPECIALTY] = alertDialogSelection[SPECIALTY];
						selectedSpecialty = specialties[alertDialogDefault[SPECIALTY]];
						
						// Choosing a specialty reloads the clinics offered for it and repositions
						// selectedClinic within them.
						refreshClinics(getCurrentSpecialtyId());
					}
	        	});
	        	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
	        		@Override
					public void onClick(DialogInterface dialog, int which) {
					}
	        	});
	        	builder.create();
	        	builder.show();
	        	break;
	        case CLINIC:
	        	builder.setTitle("Choose the Clinic:");
	        	alertDialogSelection[CLINIC] = alertDialogDefault[CLINIC];
	        	builder.setSingleChoiceItems(clinics, alertDialogDefault[CLINIC], new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialogSelection[CLINIC] = which;
					}
	        	});
	        	builder.setPositiveButton("Select", new DialogInterface.OnClickListener(){
	        		@Override
					public void onClick(DialogInterface dialog, int which) {
						TextView tv = (TextView)findViewById(R.id.docsearch_clinic_selected);
						tv.setText(clinics[alertDialogSelection[CLINIC]]);
						alertDialogDefault[CLINIC] = alertDialogSelection[CLINIC];
						selectedClinic = clinics[alertDialogDefault[CLINIC]];
						
						// Mirror of the specialty case: a chosen clinic reloads the specialties
						// offered there.
						refreshSpecialties(getCurrentClinicId());
					}
	        	});
	        	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
	        		@Override
					public void onClick(DialogInterface dialog, int which) {
					}
	        	});
	        	builder.create();
	        	builder.show();
	        	break;
	    }

	    return null;
	}
}
