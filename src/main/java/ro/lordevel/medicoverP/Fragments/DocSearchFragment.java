/*
 * Lets the user narrow a doctor search by specialty, clinic and name text. UdevDatabaseManagement
 * supplies specialties and clinics as name-to-id maps. Each map becomes an array whose entry 0 is
 * the localized "all" label, and that label is mapped to id -1. Choosing a specialty reloads the
 * clinics for that specialty, and choosing a clinic reloads the specialties; a previously chosen
 * name stays selected if it is still listed. Search hands the chosen ids and the typed text to the
 * host activity and opens WhosWhoFragment.
 */
package ro.lordevel.medicoverP.Fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.DialogFragments.ChooserDialogFragment;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.UdevDatabaseManagement;

public class DocSearchFragment extends BaseFragment{
	private String[] specialties;
	private String[] clinics;
	private HashMap<String,Integer> specialtyId;
	private HashMap<String,Integer> clinicId;
	/**
	 * Both arrays are indexed by SPECIALTY (0) and CLINIC (1). alertDialogSelection holds the row
	 * tapped in an open dialog, and alertDialogDefault holds the confirmed row. Each value is an
	 * index into specialties or clinics.
	 */
	private int[] alertDialogSelection = new int[2];
	private int[] alertDialogDefault = new int[2];
	private String all; 
	private String chooseClinic; 
	private String chooseSpecialty;
	private String selectedClinic = all; 
	private String selectedSpecialty = all; 
	private boolean loaded = true;
	View fragmentView;
	private static final int CLINIC = 1;
	private static final int SPECIALTY = 0; 
	/**
	 * The id stored for the "all" entry, and what the database lookups receive when nothing is
	 * chosen in the other list.
	 */
	private static final int ALL_SELECTED = -1; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.activity_docsearch, container, false);
		// Must run first: it sets the all label, which onClearPress writes into both selections
		// and refresh places at index 0 of each array.
		setTextFields();
		// Resets both selections to all, clears the name field and loads both lists.
		onClearPress(null);
	    RelativeLayout specialtyLayout = (RelativeLayout) fragmentView.findViewById(R.id.docsearch_specialty);
	    RelativeLayout clinicsLayout = (RelativeLayout) fragmentView.findViewById(R.id.docsearch_clinic);
	    Button clear = (Button) fragmentView.findViewById(R.id.docsearch_clear);
	    Button search = (Button) fragmentView.findViewById(R.id.docsearch_search);
	    
	    specialtyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			onSpecialtyPress(v); 
			}
		});
	    clinicsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClinicPress(v);
			}
		});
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
		initVars();
		// Shows entry 0 of each array, which is always the all label.
		setInitialSelections();
		return fragmentView;
	}
	
	private void setTextFields() {
		TextView specialtyTv = (TextView) fragmentView.findViewById(R.id.docsearch_specialty_header);  
		TextView clinicTv = (TextView) fragmentView.findViewById(R.id.docsearch_clinic_header);
		TextView hint = (TextView) fragmentView.findViewById(R.id.docsearch_name_edittext);
		Button search = (Button) fragmentView.findViewById(R.id.docsearch_search); 
		Button clear = (Button) fragmentView.findViewById(R.id.docsearch_clear);
		LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity()); 
		specialtyTv.setText(langSel.getWw_specialty());
		clinicTv.setText(langSel.getWw_clinic());
		hint.setHint(langSel.getWw_nameHint());
		all = langSel.getWw_all();
		chooseClinic = langSel.getWw_chooseClinic();
		chooseSpecialty = langSel.getWw_chooseSpecialty();
		search.setText(langSel.getB_search());
		clear.setText(langSel.getB_clear());
	}

	private void setInitialSelections(){
	    TextView tv = (TextView) fragmentView.findViewById(R.id.docsearch_specialty_selected);
	    tv.setText(specialties[0]);
	    TextView clinicTv = (TextView) fragmentView.findViewById(R.id.docsearch_clinic_selected);
	    clinicTv.setText(clinics[0]);
	}
	
	private void initVars(){
		refreshSpecialties(ALL_SELECTED);
		refreshClinics(ALL_SELECTED);
	}

	/**
	 * Builds specialties as the sorted names with all put in front. For example, keys {Neurology,
	 * Cardiology} give [all, Cardiology, Neurology]. all is put into the map only after sorting,
	 * so it keeps index 0 and resolves to -1.
	 */
	private void refreshSpecialties(int cId){
		UdevDatabaseManagement manageDB = UdevDatabaseManagement.getInstance();
		manageDB.setContext(getActivity());
		specialtyId = manageDB.getSpecialtyList(cId); 
		// The extra slot is for all. toArray fills this preallocated array because the list ends
		// with exactly that many entries.
		int size = specialtyId.size()+1;
		specialties = new String[size];
		LinkedList<String> sortBuff = new LinkedList<String>();
		for(String specialty : specialtyId.keySet()){
			sortBuff.add(specialty);
		}
		Collections.sort(sortBuff);
		sortBuff.addFirst(all);
		specialties = sortBuff.toArray(specialties);
		specialtyId.put(all, ALL_SELECTED);
		
		// The previous specialty keeps its place if it is still in the new list; otherwise the
		// index falls back to 0, which is all.
		alertDialogSelection[SPECIALTY] = alertDialogDefault[SPECIALTY] = getNewIndex(selectedSpecialty, specialties);
		
	}
	
	/**
	 * Unlike specialties, clinic names keep the iteration order of the returned map and are not
	 * sorted. This method does not set the database context itself; initVars runs
	 * refreshSpecialties first, which does.
	 */
	private void refreshClinics(int sId){
		clinicId = UdevDatabaseManagement.getInstance().getClinicList(sId);
		int size = clinicId.size()+1;
		clinics = new String[size];

		int i = 0 ;
		clinics[i++] = all;
		for(String clinic : clinicId.keySet())
			clinics[i++] = clinic;
		clinicId.put(all, ALL_SELECTED);

		alertDialogSelection[CLINIC] = alertDialogDefault[CLINIC] = getNewIndex(selectedClinic, clinics);
	}
	
	/**
	 * Linear search by equals that returns 0, the all entry, when selected is not found, including
	 * when it is null.
	 */
	private int getNewIndex(String selected, String [] set){
		for(int i =0 ; i < set.length;i++){
			if(set[i].equals(selected))
				return i;
		}
		return 0;
	}
	
	public void onClearPress(View v){
	    selectedClinic = all;
	    selectedSpecialty = all;
	    TextView tv = (TextView) fragmentView.findViewById(R.id.docsearch_specialty_selected);
	    tv.setText(selectedSpecialty);
	    TextView clinicTv = (TextView) fragmentView.findViewById(R.id.docsearch_clinic_selected);
	    clinicTv.setText(selectedClinic);
	    EditText ed = (EditText) fragmentView.findViewById(R.id.docsearch_name_edittext);
	    // setText(null) empties the name field.
	    ed.setText(null);
	    initVars();
	}

	public void onSearchPress(View v){
		EditText ed = (EditText) fragmentView.findViewById(R.id.docsearch_name_edittext); 
		String search = ed.getText().toString();
		Log.d("EDITTEXT", search);
		FragmentComunicator fragCom = (FragmentComunicator) getActivity();
		// Each id is found by mapping the confirmed index back to its name and then through the
		// name-to-id map; the all entry gives -1.
		fragCom.putExtra("clinicId", getCurrentClinicId());
		fragCom.putExtra("specialtyId", getCurrentSpecialtyId());
		fragCom.putExtra("search", search);
		// The name text is passed exactly as typed and may be empty.
		changeFragment(new WhosWhoFragment());
	}

	public int getCurrentClinicId(){
		return clinicId.get(clinics[alertDialogDefault[CLINIC]]);
	}

	public int getCurrentSpecialtyId(){
		return specialtyId.get(specialties[alertDialogDefault[SPECIALTY]]);
	}

	public void onSpecialtyPress(View v){
		if(loaded)
			showDialog(SPECIALTY);		 
	}

	public void onClinicPress(View v){
		if(loaded)
			showDialog(CLINIC);
	}

	private void showDialog(int id) {
		ChooserDialogFragment chooserDialog;
		switch(id){
		case SPECIALTY:
			// A row tapped in a cancelled dialog is forgotten.
			alertDialogSelection[SPECIALTY] = alertDialogDefault[SPECIALTY];
			// The dialog opens with the confirmed row checked. The first listener only records the
			// tapped row. The second copies it into alertDialogDefault, updates the label and
			// selectedSpecialty, then reloads clinics for the chosen specialty id.
			chooserDialog = new ChooserDialogFragment(chooseSpecialty, specialties, alertDialogDefault[SPECIALTY],
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialogSelection[SPECIALTY] = which; 
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					TextView tv = (TextView) fragmentView.findViewById(R.id.docsearch_specialty_selected);
					tv.setText(specialties[alertDialogSelection[SPECIALTY]]);
					alertDialogDefault[SPECIALTY] = alertDialogSelection[SPECIALTY];
					selectedSpecialty = specialties[alertDialogDefault[SPECIALTY]];
					// The reload keeps the chosen clinic's index only if that clinic is still
					// listed for this specialty; otherwise the index falls back to 0.
					refreshClinics(getCurrentSpecialtyId());
				}
			});
			chooserDialog.show(getFragmentManager(), null);
			break;

		case CLINIC:		   
			// Same reset as for specialties, so a pick left in a cancelled dialog does not carry
			// over.
			alertDialogSelection[CLINIC] = alertDialogDefault[CLINIC];
			chooserDialog = new ChooserDialogFragment(chooseClinic, clinics, alertDialogDefault[CLINIC],
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					alertDialogSelection[CLINIC] = which; 
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					TextView tv = (TextView) fragmentView.findViewById(R.id.docsearch_clinic_selected);
					tv.setText(clinics[alertDialogSelection[CLINIC]]);
					alertDialogDefault[CLINIC] = alertDialogSelection[CLINIC];
					selectedClinic = clinics[alertDialogDefault[CLINIC]]; 
					// Mirrors the specialty case: the confirmed clinic narrows the specialty list,
					// keeping the chosen specialty if it is still offered.
					refreshSpecialties(getCurrentClinicId());
				}
			});
			chooserDialog.show(getFragmentManager(), null);
			break;
		}
	}

}
