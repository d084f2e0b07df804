/*
 * Shows a list of clinics grouped by city. When the list is still empty, the view asks the REST
 * controller for clinic details, sorts them, and appends each clinic to clinicsInfo. For each one
 * it also records in the parallel list clinicIsHeader whether that clinic starts a new city. The
 * inner adapter reads both lists by the same position and draws a city header above the first
 * clinic of each city. Tapping a row copies that clinic's id, coordinates, contacts, address and
 * name into the host activity through FragmentComunicator, then switches to ClinicDetailsFragment.
 */
package ro.lordevel.medicoverP.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ro.lordevel.medicoverP.Data.ACIContainer;
import ro.lordevel.medicoverP.Data.ClinicInfo;
import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.REST.JsonProcessor;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.REST.RestController;
import ro.lordevel.medicoverP.SimpleCoordinates;

public class ClinicListFragment extends BaseFragment{
	String [] clinic;
	/**
	 * clinicsInfo and clinicIsHeader are index-aligned: entry i of each describes row i. The
	 * adapter is given these same list objects, so rows appended here show up after
	 * notifyDataSetChanged. Because they are fields, they survive a new onCreateView, and the
	 * fetch below runs only while they are empty.
	 */
	ArrayList<ClinicInfo> clinicsInfo = new ArrayList<ClinicInfo>();
	ArrayList<Boolean> clinicIsHeader = new ArrayList<Boolean>();
	int [] clinicIdentifier;
	JSONObject[] clinicDetails;
	View fragmentView;
	String loadingMessage;
	MyCustomAdapter adapter;
	private Drawable[] clinicPictures = new Drawable[5];
	HashMap<String,SimpleCoordinates> clinicLocations = new HashMap<String,SimpleCoordinates>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPhotos();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        		
		fragmentView = inflater.inflate(R.layout.activity_general_info_list, container, false);        
		setTextFields();

		ACIContainer acic = ACIContainer.getACIContainer();
		
		// When ACIContainer has no instance yet, a separate load is started on its own controller;
		// nothing in this method waits for it.
		if(acic == null){
			RestController rc = new RestController(getActivity());
			rc.loadAdditionalClinicInfo();	
		}


		ListView list = (ListView) fragmentView.findViewById(R.id.general_info_listview);
		adapter = new MyCustomAdapter(
				getActivity(), 
				R.layout.general_info_listrow, 
				R.id.general_info_list_item,
				clinicsInfo,clinicIsHeader);
		
		// The fetch runs only when no clinic has been loaded. The indeterminate progress dialog is
		// closed in both branches of the callback.
		if(clinicsInfo.size()==0){
			final ProgressDialog loadingDialog = ProgressDialog.show(getActivity(), "", 
					loadingMessage, true);
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			preferences.getString("TicketId_"+ RestController.DOCTOR_APPID, "");
			RestController controller = new RestController(getActivity());
			controller.getClinicDetails(new OnPostExecute() {
				
				@Override
				public void onPostExecute(String response) throws JSONException {
					if(response != null){

						ArrayList<ClinicInfo> tempArray = JsonProcessor.parseClinicDetails(response);
						// Sorting uses ClinicInfo's natural order. The loop compares each city
						// only with the previous clinic's city, and lastCity starts as null, so
						// the first clinic is always a header. For example, sorted cities A, A, B
						// give the flags true, false, true.
						Collections.sort(tempArray);
						String lastCity = null;
						// the first clinic of each city carries the city header
						for(ClinicInfo ci:tempArray){
							clinicsInfo.add(ci);
							if(!ci.getCity().equals(lastCity)){
								clinicIsHeader.add(true);
								lastCity=ci.getCity();
								
							}else{
								clinicIsHeader.add(false);
							}								
						}
						// The adapter is notified only after both lists have grown together, so it
						// never sees a position present in one list but not the other.
						adapter.notifyDataSetChanged();
						
						loadingDialog.cancel();
					}else{
						loadingDialog.cancel();
					}
				}
			});
		}
		
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FragmentComunicator fragCom = (FragmentComunicator) getActivity();
				// position indexes clinicsInfo directly because each row is exactly one clinic; a
				// city header is part of a row, not a row of its own.
				ClinicInfo selectedClinic = clinicsInfo.get(position);
				fragCom.putExtra("ClinicId", selectedClinic.getClinicId());
				fragCom.putExtra("lat", selectedClinic.getLat());
				fragCom.putExtra("lon", selectedClinic.getLon());
				fragCom.putExtra("phone", selectedClinic.getPhoneNo());
				fragCom.putExtra("fax", selectedClinic.getFaxNo());
				fragCom.putExtra("email", selectedClinic.getEmail());
				// The address is built as "street, houseNo, city".
				fragCom.putExtra("address", selectedClinic.getStreet()+", "+selectedClinic.getHouseNo()+", "+selectedClinic.getCity());
				fragCom.putExtra("name", selectedClinic.getClinicName());
				changeFragment(new ClinicDetailsFragment());
				
			}
		});


		return fragmentView;
	}
	
	/**
	 * Must run before the progress dialog is shown, since it supplies the dialog's loadingMessage.
	 */
	private void setTextFields() {
		LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());
		loadingMessage = langSel.getC_loading();
	}
	

	private void initPhotos(){
		clinicPictures[0] = getResources().getDrawable(R.drawable.doctor_medicover_doctors_back);
		clinicPictures[1] = getResources().getDrawable(R.drawable.doctor_my_surgeries_back);
		clinicPictures[2] = getResources().getDrawable(R.drawable.doctor_ot_back);
		clinicPictures[3] = getResources().getDrawable(R.drawable.legal_notice_back);
		clinicPictures[4] = getResources().getDrawable(R.drawable.doctor_schedule_back);
	}
	
	
	private HashMap<String,SimpleCoordinates> getClinicLocations(){
		HashMap<String,SimpleCoordinates> clinicLocations = new HashMap<String,SimpleCoordinates>();
		clinicLocations.put(clinic[0], new SimpleCoordinates("Medicover Pipera", 44.479881, 26.112936));
		clinicLocations.put(clinic[1], new SimpleCoordinates("Medicover Iasi", 47.168769, 27.578387));
		clinicLocations.put(clinic[2], new SimpleCoordinates("Medicover Timisoara", 45.766954, 21.209407));
		clinicLocations.put(clinic[3], new SimpleCoordinates("Medicover Plevnei", 44.43848, 26.07631));
		return clinicLocations;
	}

	/**
	 * One row per clinic, drawn from the two index-aligned lists it is given; getCount follows the
	 * clinic list.
	 */
	public class MyCustomAdapter extends BaseAdapter {

	    int layout; 
	    int textViewResourceId;
	    Context context;
	    ArrayList<ClinicInfo> clinics; 
	    ArrayList<Boolean> clinicIsHeader;
	    
	    public MyCustomAdapter( Context context, int layout, int textViewResourceId,
				ArrayList<ClinicInfo> clinics,ArrayList<Boolean> clinicIsHeader) {
			
			this.context = context;
			this.layout = layout;
			this.textViewResourceId = textViewResourceId;
			this.clinics =clinics;
			this.clinicIsHeader = clinicIsHeader;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater = getActivity()
					.getLayoutInflater();
			
	        // A new row is inflated on every call and convertView is ignored, so a header made
	        // visible for one position is never left on a recycled row at another.
	        View row = inflater.inflate(layout,parent,false);
			TextView label = (TextView) row.findViewById(textViewResourceId);
			RelativeLayout header = (RelativeLayout) row.findViewById(R.id.general_info_listrow_header);
			TextView cityTv = (TextView) row.findViewById(R.id.list_category_text);
			// Only a flagged row shows the header with its city; other rows keep the header as
			// inflated.
			if(clinicIsHeader.get(position)){
				header.setVisibility(RelativeLayout.VISIBLE);
				cityTv.setText(clinics.get(position).getCity());
			}
			label.setText(clinics.get(position).getClinicName());
			label.setTextSize(18);
			
	        
			return row;
		}
		@Override
		public int getCount() {
			return clinics.size();
		}
		@Override
		public Object getItem(int position) {
			return clinics.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The item id is simply the position, which matches the index used by the click
			// listener.
			return position;
		}

	}
}
