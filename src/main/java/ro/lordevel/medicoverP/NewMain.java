/*
 * Main activity that hosts a sliding side menu next to a single fragment container, under a custom
 * action bar. updateMenu builds the menu rows in listData and a row-to-action map in listElements
 * from stored role ids. The item listener looks up the clicked row's action, creates the matching
 * fragment and swaps it in through changeFragment, which also slides the menu away. Fragments
 * exchange values with the activity through the putExtra and getExtra methods, which keep them in
 * per-type maps for the activity's lifetime. Back presses move between the menu and the content,
 * and exiting takes two presses while the menu is open.
 */
package ro.lordevel.medicoverP;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

import ro.lordevel.medicoverP.Adapters.SliderListAdapter;
import ro.lordevel.medicoverP.Data.ClinicInfo;
import ro.lordevel.medicoverP.Data.GridData;
import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.Data.VariablesAndLinks;
import ro.lordevel.medicoverP.DialogFragments.LoginDialogFragment;
import ro.lordevel.medicoverP.Fragments.ClinicDetailsFragment;
import ro.lordevel.medicoverP.Fragments.ClinicListFragment;
import ro.lordevel.medicoverP.Fragments.ContactFragment2;
import ro.lordevel.medicoverP.Fragments.DocSearchFragment;
import ro.lordevel.medicoverP.Fragments.DoctorScheduleIntervalFragment;
import ro.lordevel.medicoverP.Fragments.FragmentComunicator;
import ro.lordevel.medicoverP.Fragments.LegaleNoticeFragment;
import ro.lordevel.medicoverP.Fragments.MakeAppointmentFragment;
import ro.lordevel.medicoverP.Fragments.PatientAppointmentsFragment;
import ro.lordevel.medicoverP.Fragments.RadioButtons;
import ro.lordevel.medicoverP.Fragments.SettingsFragment2_3;
import ro.lordevel.medicoverP.Fragments.TestFragment2;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.REST.RestController;
import ro.lordevel.medicoverP.WSClient.IControllerCallback;

@SuppressWarnings("unused")
public class NewMain extends SlidingFragmentActivity 
	implements IControllerCallback, FragmentComunicator, VariablesAndLinks {
	
	/**
	 * Action codes stored as values in listElements and dispatched in the item click switch. They
	 * do not depend on row order.
	 */
	private static final int REFER_PATIENT = 1;
	private static final int CLINIC_SCHEDULE = 2;
	private static final int MY_OT_SCHEDULE = 3;
	private static final int OT_SCHEDULE = 4;
	private static final int MEDICOVER_DOCTORS = 5;
	private static final int MEDICOVER_CLINICS = 6;
	private static final int NEAR_ME =7;

	private static final int MEDICOVER_CONTACT = 8;
	private static final int SETTINGS = 9;
	private static final int LEGAL_NOTICE = 10;


	private final static int REFER_PATIENT_ROLEID = 5;
	private final static int CLINIC_SCHEDULE_ROLEID = 2;
	private final static int MY_OT_SCHEDULE_ROLEID = 3;
	private final static int OT_SCHEDULE_ROLEID = 4;
	
	/**
	 * updateMenu checks the stored role ids against this value to decide whether the two
	 * appointment rows are shown.
	 */
	private final static int PATIENT_ROLEID = 6;

	
	String ErrInternet = "Pentru a folosi aplicatia este necesara o conexiune activa la Internet." +
			" Activati wi-fi sau mobile data si incercati din nou!";
	
	/**
	 * Set to false in onCreate when no active network is reported; ErrInternet is then shown as a
	 * long toast.
	 */
	boolean hasInternet =true;
	
	ArrayList<GridData> listData = new ArrayList<GridData>();
	/**
	 * Maps a zero-based menu row (header excluded) to an action code. It is rebuilt on every
	 * updateMenu so it stays aligned with listData.
	 */
	HashMap<Integer, Integer> listElements;
	ListView menuList;
	SliderListAdapter adapter;
	Location loc;
	ClinicInfo nearestClinic;
	/**
	 * Set to the clicked list position (header counted) on a menu click outside dummy mode.
	 * controllerCall replays it when a result is null.
	 */
	int gridItemClicked = -1;
	
	ConnectivityManager cm;
	/**
	 * Fragment waiting to be shown. It is set before the login dialog opens so onPostExecuteSlide
	 * can switch to it once a response arrives.
	 */
	Fragment toShow;
	
	Dialog progressDialog = null;
	static final int LOADING_DIALOG_ID = 1001;
	static final int NO_CLINICS = 1002;
	/**
	 * Records that the exit toast has been shown; a further back press on the open menu while it
	 * is true finishes the activity.
	 */
	boolean secondclick = false;
	HashMap<String, Integer> intExtras = new HashMap<String, Integer>();
	HashMap<String, String> stringExtras = new HashMap<String, String>();
	HashMap<String, Boolean> boolExtras = new HashMap<String, Boolean>();
	HashMap<String, Double> doubleExtras = new HashMap<String, Double>();
	
	public SlidingMenu sm;
	
	public View mapView=null;
	
	ProgressDialog loginDialog;
	
	/**
	 * Login completion callback. It closes loginDialog if one exists and shows toShow only when
	 * the response is non-null.
	 */
	OnPostExecute onPostExecuteSlide = new OnPostExecute()
	{

		@Override
		public void onPostExecute(String response) throws JSONException {
			if(loginDialog!=null)
				loginDialog.cancel();

			if(response!=null) {
				changeFragment(toShow);
			}
		}
	};

	static String HOME_FRAGMENT="Home";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_test);
		setBehindContentView(R.layout.slidermenu);
		
		sm=getSlidingMenu();
		sm.setSlidingEnabled(true);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sm.setBehindOffset(30);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setShadowWidth(15);
		
		// Runs only on a fresh start; after recreation the fragment manager restores the container
		// content itself.
		if (savedInstanceState == null) {
	        // Add the fragment on initial activity setup
	    	android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
	        
	        Fragment newFragment = new TestFragment2();
	        transaction.replace(R.id.fragment_container, newFragment);
	        // Every transaction uses this same back stack name, so clearFragmentBackStack can pop
	        // all of them with one inclusive pop.
	        transaction.addToBackStack(HOME_FRAGMENT);

	        // Commit the transaction
	        transaction.commit();
	    }
		
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active. The check happens once, at
		// creation.
		if(cm.getActiveNetworkInfo()==null){
			hasInternet = false;
			Toast.makeText(this, ErrInternet, Toast.LENGTH_LONG).show();
		}

		ListView lv = (ListView) findViewById(R.id.slidermenu_list);
		menuList = lv;
		
		// Must run before the adapter is built so listData is already filled. adapter is still
		// null here, so no notify happens.
		updateMenu();
		adapter = new SliderListAdapter(this, listData);
		RelativeLayout header = (RelativeLayout)((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).
		inflate(R.layout.slidermenu_header, null);
		// The non-selectable header shifts list positions by one, which is why the click handler
		// subtracts one before reading listElements.
		lv.addHeaderView(header,null,false);
		lv.setAdapter(adapter);		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Each menu selection first pops all content fragments, so the new fragment
				// replaces the previous selection instead of stacking on it.
				clearFragmentBackStack();
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NewMain.this);
				
				boolean requiresLogin = false;
				Fragment f = null;
				// Resets the nearme extra on every click. The clinic cases also record their
				// choice in shared preferences under the same key.
				putExtra("nearme", false);
				
				// position 0 is the menu header
				if(position !=0){
					// Example: without the patient role, clicking list position 2 reads
					// listElements.get(1), which is MEDICOVER_CLINICS.
					switch(listElements.get(position-1)){

					case REFER_PATIENT:
						requiresLogin = false;
						f=new MakeAppointmentFragment();
						break;
					
					case CLINIC_SCHEDULE:
						requiresLogin = false;
						f=new PatientAppointmentsFragment();
						break;
						
					case MY_OT_SCHEDULE:
						requiresLogin = false;
						f=new DoctorScheduleIntervalFragment();
						// Both OT entries open the same fragment and differ only in the OT_TYPE
						// extra they store.
						putExtra("OT",true);
						putExtra(RestController.OT_TYPE,RestController.MY_OT_ROLE);
						break;
						
					case OT_SCHEDULE:
						requiresLogin = false;
						f=new DoctorScheduleIntervalFragment();
						putExtra("OT",true);
						putExtra(RestController.OT_TYPE,RestController.OT_ROLE);
						break;
					
					case MEDICOVER_DOCTORS:
						requiresLogin = false;
						f=new DocSearchFragment();
						break;
					
					case MEDICOVER_CLINICS:
						requiresLogin = false;
						prefs.edit().putBoolean("nearme",false).commit();
						f=new ClinicListFragment();
						break;
						
					case NEAR_ME:
						requiresLogin = false;
						prefs.edit().putBoolean("nearme",true).commit();
						f = new ClinicDetailsFragment();
						break;

                    case LEGAL_NOTICE:
                        requiresLogin = false;
                        f = new LegaleNoticeFragment();
                        break;
						
					case MEDICOVER_CONTACT:
						requiresLogin = false;
						f=new ContactFragment2();
						break;
						
						
					case SETTINGS:
						requiresLogin = false;
						f = new SettingsFragment2_3();
						break;

				}
				
				// In StaticVars.DUMMY_MODE the fragment is shown directly, without checking the
				// stored ticket or recording gridItemClicked.
				if(StaticVars.DUMMY_MODE){
						if(f!=null){
							toShow=f;
							changeFragment(f);
						}
					}
					else{
						// The login dialog opens only when no ticket is stored for the doctor app
						// id and the chosen action requires login. Otherwise the fragment opens at
						// once.
						if("".equals(prefs.getString("TicketId_"+RestController.DOCTOR_APPID, ""))&&requiresLogin==true){
							toShow = f;
							showLoginDialog();
						}else{
						gridItemClicked=position;
						if(f!=null)
						{
							toShow=f;
							changeFragment(f);
						}

				} 
			}
				}

				
			}
		});
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.custom_actionbar, null);
		// The custom view is centered in the action bar while the default title stays hidden.
		actionBar.setCustomView(v, new ActionBar.LayoutParams(Gravity.CENTER));
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		
		
		//keep the action bar fixed while the menu slides
		setSlidingActionBarEnabled(false);
		
		
		final SharedPreferences prefs =
			    PreferenceManager.getDefaultSharedPreferences(this);
			// Defaults to true so a fresh install runs the first-run setup. The flag is committed
			// as false before the delayed task runs, so later launches skip it.
			boolean firstRun = prefs.getBoolean("firstRun", true);
			Handler handler = new Handler();
			
			if (firstRun) {
			    //Make sure this isn't run again
			    prefs.edit()
			            .putBoolean("firstRun", false)
			            .commit();
			    // Posted with a 1 ms delay so it runs after onCreate returns. It sets language 1,
			    // rebuilds the menu texts and opens the settings screen.
			    handler.postDelayed(new Runnable() {
			        public void run(){
						LanguageSelector.getLanguageSelector(NewMain.this)
						.setLanguage(1);
						updateMenu();
						changeFragment(new SettingsFragment2_3());
						            }
			        },1);
			}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including the first after onCreate, slides the side menu open.
		sm.showBehind();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.newmain, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	private void showLoginDialog() {
		// The dialog callback forwards to onPostExecuteSlide, which shows toShow after a non-null
		// response.
		LoginDialogFragment loginDialog =new LoginDialogFragment(getSupportFragmentManager(), new OnPostExecute() {
			@Override
			public void onPostExecute(String response) throws JSONException {
				onPostExecuteSlide.onPostExecute(response);
			}
		});
				loginDialog.show(getSupportFragmentManager(), null);

	}
	
	public void onRadioButtonPress(View v){
		 // Precondition: the fragment in the container must implement RadioButtons, or the cast
		 // throws.
		 Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		 if(f!=null)
			 ((RadioButtons)f).onRadioButtonPress(v);
	}
	
	public void changeFragment(Fragment f)
	{
        Log.d(">>> NewMain","changeFragment()");
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, f);
        // Named HOME_FRAGMENT like every other entry so a later clearFragmentBackStack removes it.
        // showAbove then hides the menu to reveal the new content.
        transaction.addToBackStack(HOME_FRAGMENT);
		transaction.commit();
	    sm.showAbove();
	}
	
	public void clearFragmentBackStack() {
		// Resets the exit state, so leaving the app after a new selection again takes two presses.
		secondclick=false;
		FragmentManager fragMan = getSupportFragmentManager();
	    // Because every entry carries HOME_FRAGMENT, the inclusive pop removes all of them,
	    // including the initial TestFragment2, and the back stack count drops to zero.
	    fragMan.popBackStack(HOME_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The home button toggles the side menu open or closed.
		case android.R.id.home:
			if(sm.isBehindShowing())
			    sm.showAbove();
			else
			sm.showBehind();
			break;

        case R.id.homepage_callcenter:
            final String phoneNumber = "tel:5550100";
            // ACTION_CALL starts the call without a dialer confirmation and requires the
            // CALL_PHONE permission.
            final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
            startActivity(intent);
            break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	

	@Override
	public void controllerCall(String methodCalled, Object result) {		
		// The loading dialog is closed first, whatever the result.
		if(progressDialog!= null&&progressDialog.isShowing())
			dismissDialog(LOADING_DIALOG_ID);
		// A non-null result opens the clinic list. A null result replays the stored click position
		// through the list's own listener, unless that position equals MEDICOVER_DOCTORS.
		if (result!=null) {
			changeFragment(new ClinicListFragment());
		}
		else{
			if(gridItemClicked!=MEDICOVER_DOCTORS){
				menuList.getOnItemClickListener().onItemClick(null,null,gridItemClicked, 0);
			}
		}
	}

	public void updateMenu()
	{
        Log.d(">>> NewMain", "updateMenu()");
		LanguageSelector langSel = LanguageSelector.getLanguageSelector(this);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		ArrayList<Integer> roleIds = new ArrayList<Integer>();
		// Role ids are stored as a size entry plus one entry per index under the patient app id. A
		// missing size reads as 0, which leaves roleIds empty, and a missing entry reads as -1.
		int roleSize = prefs.getInt("RoleId_"+RestController.PATIENT_APPID+"_size",0);
		for(int i=0,k=roleSize;i<k;i++)
		{
			roleIds.add(prefs.getInt("RoleId_"+RestController.PATIENT_APPID+"_"+i,-1));
		}
        Log.d(">>> NewMain","refer a patient = "+langSel.getReferAPatient());
		int position = 0;
		listData.clear();
		listElements = new HashMap<Integer, Integer>();
		
		// Example: with the patient role stored, rows 0 and 1 are REFER_PATIENT and
		// CLINIC_SCHEDULE, MEDICOVER_DOCTORS moves to row 2, and the menu has eight rows. Without
		// the role, MEDICOVER_DOCTORS is row 0 and the menu has six rows.
		if (roleIds.contains(PATIENT_ROLEID)) {
			// Each put and add pair must stay together so a key in listElements equals the
			// matching index in listData.
			listElements.put(position, REFER_PATIENT);
			position++;
			listData.add(new GridData(R.drawable.doctor_refer_patient_back,R.drawable.doctor_refer_patient_icon, langSel.getMakeAppointment()));
			listElements.put(position, CLINIC_SCHEDULE);
			position++;
			listData.add(new GridData(R.drawable.doctor_schedule_back,R.drawable.doctor_schedule_icon, langSel.getCancelAppointment()));
		}
		listElements.put(position, MEDICOVER_DOCTORS);
		position++;
		listData.add(new GridData(R.drawable.doctor_medicover_doctors_back, R.drawable.doctor_medicover_doctors_icon, langSel.getWhosWho()));
		listElements.put(position, MEDICOVER_CLINICS);
		position++;
		listData.add(new GridData(R.drawable.general_medicover_back, R.drawable.general_medicover_icon,langSel.getMedicoverClinics()));
		listElements.put(position, NEAR_ME);
		position++;
		listData.add(new GridData(R.drawable.general_near_me_back, R.drawable.general_near_me_icon,langSel.getNearMe()));
		listElements.put(position, MEDICOVER_CONTACT);
		position++;
		listData.add(new GridData(R.drawable.medicover_contact_back, R.drawable.medicover_contact_icon, langSel.getMedicoverContact()));
		listElements.put(position, SETTINGS);
		position++;
		listData.add(new GridData(R.drawable.settings_back, R.drawable.settings_icon, langSel.getSettings()));
		listElements.put(position, LEGAL_NOTICE);
		position++;
		listData.add(new GridData(R.drawable.legal_notice_back,R.drawable.legal_notice_icon, langSel.getLegalNotice()));

		// Null during the first call from onCreate. Later calls, such as the first-run setup,
		// refresh the visible list.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void putExtra(String key, int extra) {
		intExtras.put(key, extra);
	}
	
	@Override
	public void putExtra(String key, String extra) {
		stringExtras.put(key, extra);
	}
	
	@Override
	public void putExtra(String key, boolean extra) {
		boolExtras.put(key, extra);
	}
	
	@Override
	public Integer getExtraInt(String key) {
		// Missing int extras read as -1, strings as null, booleans as false and doubles as 0.0, so
		// callers cannot tell a stored default from an absent key.
		Integer buf = intExtras.get(key);
		if(buf==null)
			buf = -1;
		return buf;
	}
	
	@Override
	public String getExtraString(String key) {
		return stringExtras.get(key);
	}
	
	@Override
	public boolean getExtraBool(String key) {
		Boolean result = boolExtras.get(key);
		return (result!=null)?result:false;
	}

	@Override
	public void putExtra(String key, double extra) {
		
		doubleExtras.put(key, Double.valueOf(extra));
	
	}
	@Override
	public double getExtraDouble(String key) {
		Double res = doubleExtras.get(key);
		return res==null?0.0:res;
	}

	@Override
	public void onBackPressed() {
	    FragmentManager fragMan = getSupportFragmentManager();
	    // Closing the menu resets the exit state, so only presses made while the menu is open
	    // count toward exiting.
	    if(!sm.isBehindShowing())
		    secondclick = false;
	    // Branch order matters. With at most one entry and the menu open, the first press shows a
	    // toast and the next finishes. With more entries and the menu open, the content is brought
	    // forward. After a menu pick the stack holds one entry, so back on the content opens the
	    // menu.
	    if(fragMan.getBackStackEntryCount()<=1 && sm.isBehindShowing() && secondclick==false) {
	    	showExitToast();
	    	secondclick = true;
	    }else if (fragMan.getBackStackEntryCount()<=1 && sm.isBehindShowing()) {
	    	finish();
    	}else if (fragMan.getBackStackEntryCount()>1 && sm.isBehindShowing()) {
	        sm.showAbove();
	    }else if (fragMan.getBackStackEntryCount()==1) {
	    	sm.showBehind(); 
	    }
	    else if (fragMan.getBackStackEntryCount()==0) {
	    	sm.showBehind();
	    }
	    else 
	        super.onBackPressed();
	}
	
	public void showExitToast(){
		// Shown on the first back press while the menu is open and at most one fragment entry is
		// stacked.
		Toast toast = Toast.makeText(NewMain.this, "Press back to exit.", Toast.LENGTH_SHORT);
		toast.show();
	}
}
