/*
 * Runs the app's home screen: a sliding side menu, a custom action bar, and a list whose header is
 * a swipeable pager and whose rows come from a string resource array. onCreate builds the views,
 * checks for a network, and loads the default RSS feed when no update time has been stored yet.
 * onResume restores the first three entries and removes any that the preferences hide, so the
 * click handler has to undo those removals to map a tapped row back to a fixed action. Those three
 * actions open a list screen when a ticket is stored, or else show a login dialog from
 * onCreateDialog. The fourth starts a clinic request behind a loading dialog that controllerCall
 * removes before it opens the info screen.
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingActivity;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.mcsoxford.rss.RSSItem;

import ro.lordevel.medicoverP.Adapters.MyArrayAdapter;
import ro.lordevel.medicoverP.Adapters.MyPagerAdapter;
import ro.lordevel.medicoverP.Adapters.SliderAdapter;
import ro.lordevel.medicoverP.Data.GridData;
import ro.lordevel.medicoverP.WSClient.ClinicWSController;
import ro.lordevel.medicoverP.WSClient.IControllerCallback;
import ro.lordevel.medicoverP.WSClient.LoginController;
import ro.lordevel.medicoverP.rss.IRssLoadedListener;
import ro.lordevel.medicoverP.rss.RssLoader;
import ro.lordevel.medicoverP.server.AResponse;
import ro.lordevel.medicoverP.server.AllRequests;

/**
 * SlidingActivity supplies the menu behind the content, and implementing IControllerCallback lets
 * Main.this be handed to the web-service controllers as the receiver of their results.
 */
public class Main extends SlidingActivity implements IControllerCallback{

	/**
	 * The type argument is ignored, so every call is treated as a clinic result; a non-null result
	 * must be a String because of the cast below.
	 */
	@Override
	public void controllerCall(String type, Object result) {
		// Pairs with showDialog(LOADING_DIALOG_ID) in case 3 of the row click. A login never
		// showed it, and removeDialog (unlike dismissDialog) passes over an id never shown.
		// It runs even when result is null.
		removeDialog(LOADING_DIALOG_ID);
		if (result != null) {
			Intent activityIntent = new Intent(Main.this, ro.lordevel.medicoverP.GeneralInfoSelect.class);
			activityIntent.putExtra("result", (String)result);
			startActivity(activityIntent);
		}
	}

	/**
	 * Adapter for the home list; it keeps its own reference to the backing list so getView can
	 * read the text for each display index.
	 */
	private class ListRowAdapter extends MyArrayAdapter<String> {
		
	    public ListRowAdapter(Context context, int resource,
				int textViewResourceId, List<String> objects) {
			// The text view id passed to the superclass is not used for display, because getView
			// below inflates and fills each row itself.
			super(context, resource, textViewResourceId, objects);
			listTexts = objects;
			listColors = new int[]{R.drawable.homepage_color_blue,
									R.drawable.homepage_color_green,
									R.drawable.homepage_color_orange,
									R.drawable.homepage_color_purple};
			listPics = new int[]{R.drawable.homepage_list1,
					R.drawable.homepage_list2, R.drawable.thumb_corporate_icon,
					R.drawable.thumb_medicover_hospital_icon};
		}
		List<String> listTexts;
		int[] listColors;
		int[] listPics;

	    @Override
	    public View getView(int index, View convertView, ViewGroup parent) {        
	        // Here you inflate the view for this row.
	        LayoutInflater in = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); // Get a Layout Inflater
	        // A fresh row is inflated on every call and convertView is never reused, so no old
	        // text or images carry over between rows.
	        View v1 = in.inflate(R.layout.list_row,parent,false);  
	        ImageView row_color = (ImageView)v1.findViewById(R.id.row_color);
	        ImageView row_picture = (ImageView)v1.findViewById(R.id.row_picture);
	        TextView row_text = (TextView)v1.findViewById(R.id.row_text);
	        TextView row_extra_text = (TextView)v1.findViewById(R.id.row_extra_text);
	        String content = listTexts.get(index);
	        if(content.startsWith("Medicover"))
	        {
	        	// split the title after the last "for"
	        	int part = content.lastIndexOf("for") + 3;
	        	// If the text has no "for", lastIndexOf gives -1, so part is 2: the first two
	        	// characters go to row_text and the rest go to row_extra_text.
	        	row_text.setText(content.substring(0, part));
	        	row_extra_text.setText(content.substring(part, content.length()));
	        }
	        else
	        	row_extra_text.setText(content);
	        // The color and picture are picked by display position, not by entry, and each array
	        // has four items. Valid indices are therefore 0 to 3; for example, with doctors
	        // hidden, the patients text in row 0 gets the blue color and the first picture.
	        row_color.setImageResource(listColors[index]);
	        row_picture.setImageResource(listPics[index]);
	        
	        return v1;
	    }
	}
	
	/**
	 * Fetched once in onCreate and queried again on each row click, so network state is checked at
	 * the moment of the tap.
	 */
	ConnectivityManager cm;
	/**
	 * The message shown by every no-network toast in this class.
	 */
	String ErrInternet = "Pentru a folosi aplicatia este necesara o conexiune activa la Internet. Activati wi-fi sau mobile data si incercati din nou!";
	boolean hasInternet = true;
	/**
	 * Kept apart from the login dialog ids 0 to 2, so onCreateDialog's outer switch sends it to
	 * the progress branch and every other id to the login branch.
	 */
	static final int LOADING_DIALOG_ID = 1001;
	SlidingMenu sm;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Sets the layout that the sliding menu reveals behind the main content.
		setBehindContentView(R.layout.activity_slider);
		sm = getSlidingMenu();
		sm.setSlidingEnabled(true);
		// With margin touch mode, the menu can only be dragged open from the screen edge, which
		// leaves swipes inside the pager to the pager.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// Leaves 80 pixels of the main content visible while the menu is open.
		sm.setBehindOffset(80);
		
		GridView gv = (GridView) findViewById(R.id.slider_gridview);
		// The slider grid starts with an empty data list.
		ArrayList<GridData> data = new ArrayList<GridData>();
		
		@SuppressWarnings("rawtypes")
		SliderAdapter sliderAdapter = new SliderAdapter(this, data);
		gv.setAdapter(sliderAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Toast.makeText(Main.this, "Puscarie!!!", Toast.LENGTH_SHORT).show();
			}});
	    ActionBar ab = getActionBar();
	    ab.setDisplayShowCustomEnabled(true);
	    ab.setDisplayShowTitleEnabled(false);
	    LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflated with no parent because the action bar attaches the view itself in
	    // setCustomView.
	    View v =inflator.inflate(R.layout.custom_actionbar, null);
	    ab.setCustomView(v);
	    ab.setDisplayHomeAsUpEnabled(true);
	    
	    cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info means there is no active connection. In that case the feed
		// load below is skipped and only the toast is shown.
		if(cm.getActiveNetworkInfo() == null)
		{
			hasInternet = false;
			Toast.makeText(this, ErrInternet, Toast.LENGTH_LONG).show();
		}
		// Opened before Splash ever ran: the doctor feed is loaded the way Splash loads it.
		else if(PreferenceManager.getDefaultSharedPreferences(this).getLong("RssLastUpdate", 0) == 0)
		{
			// The database singleton is given a context before createDatabase is called, and both
			// happen before the feed loader starts.
			UdevDatabaseManagement.getInstance().setContext(this);
			UdevDatabaseManagement.getInstance().createDatabase();
			new RssLoader(this, new IRssLoadedListener() {
				@Override
				public void onRssLoaded(List<RSSItem> result) {
					// The time is written only when loading finishes, so if the load never
					// completes, the value stays 0 and the next onCreate tries again.
					PreferenceManager.getDefaultSharedPreferences(Main.this).edit().putLong("RssLastUpdate", System.currentTimeMillis()).commit();
				}
			}).startLoadingDefaultRss();
		}
		
		ListView lv = (ListView) findViewById(R.id.app_list);
		LayoutInflater inflater = LayoutInflater.from(this);
		View inflated = inflater.inflate(R.layout.viewpager, null);
		// The pager lives in its own inflated layout because it becomes the list's header view
		// rather than part of the main layout.
		ViewPager myPager = (ViewPager)inflated.findViewById(R.id.pageviewer);
		//set adapter
		MyPagerAdapter mpa = new MyPagerAdapter(this);
		myPager.setAdapter(mpa);
		myPager.setCurrentItem(0);
		myPager.setBackgroundColor(Color.TRANSPARENT);
		myPager.setOnTouchListener(new OnTouchListener() {
			
		    @Override
		    public boolean onTouch(View v, MotionEvent ev) {
		    	// flag horizontal swipes on the pager so the sliding menu can ignore them
		    	if(lastev == null)
		    		lastev = MotionEvent.obtain(ev);
		    	else
		    	{
		    		// A reference point older than 500 ms is replaced, so the swipe direction is
		    		// measured only over the recent part of a gesture.
		    		if(ev.getEventTime() - lastev.getEventTime() > 500)
		    			lastev = MotionEvent.obtain(ev);
		    		float Dx = Math.abs(ev.getX() - lastev.getX());
		    		float Dy = Math.abs(ev.getY() - lastev.getY());
		    		// Horizontal travel larger than vertical travel counts as a sideways swipe.
		    		// For example, moving 40 px across and 10 px down sets the flag to true.
		    		if(Dx > Dy)
		    			StaticVars.ON_VIEWPAGER = true;
		    		else
		    			StaticVars.ON_VIEWPAGER = false;
		    	}
		        // Returning false leaves the event unconsumed, so the pager still scrolls
		        // normally.
		        return false;
		    }		
		});

		// The header is added before setAdapter, since older Android versions throw when
		// addHeaderView comes after it. It takes position 0 in click callbacks.
		lv.addHeaderView(inflated, null, true);
		ArrayList<String> listElements = new ArrayList<String>();
		
		// Kept as a field so onResume can put the first three entries back by value.
		array = getResources().getStringArray(R.array.listitems);
		for(int i = 0; i < array.length; i++)
		{
			listElements.add(array[i]);
		}
		
		// The adapter starts with every entry from the resource array; onResume then adjusts the
		// first three.
		adapter = new ListRowAdapter(this, R.layout.list_row, R.id.row_text, listElements);
		lv.setAdapter(adapter);
		
    	lv.setOnItemClickListener(new OnItemClickListener(){

    		@Override
    		public void onItemClick(AdapterView<?> parent, View v, int Position,
				long id) {
    			Log.d("DEBUG", "ListView onItemClick()");
    			// The show flags default to true, so entries appear until a preference turns them
    			// off. These reads must match the removals done in onResume.
    			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Main.this); 
    			// map the visible row back to the full item list, skipping hidden entries
    			if(prefs.getBoolean(getString(R.string.pref_show_doctors), true))
    			{
    				if(prefs.getBoolean(getString(R.string.pref_show_patients), true))
    				{
    					if(prefs.getBoolean(getString(R.string.pref_show_corporate), true))
    					{
    						// With all three entries shown, visible positions already match the
    						// full list.
    						;
    					}
    					else
    					{
    						// Only corporate is hidden, so the visible rows are header, doctors,
    						// patients, clinics. Position 3 becomes 4, which is case 3.
    						if(Position > 2)
    							Position += 1;	
    					}
    				}
    				else
    				{
    					if(prefs.getBoolean(getString(R.string.pref_show_corporate), true))
    					{
    						// With patients hidden, the visible rows are header, doctors,
    						// corporate, clinics. Position 2 becomes 3, which is case 2.
    						if(Position > 1)
    							Position += 1;
    					}
    					else
    					{
    						// Only doctors remain, so the rows are header, doctors, clinics.
    						// Position 2 becomes 4, which is case 3.
    						if(Position > 1)
    							Position += 2;
    					}
    				}
    			}
    			// the header (Position 0) is never shifted
    			else if(Position > 0)
    			{
    				if(prefs.getBoolean(getString(R.string.pref_show_patients), true))
    				{
    					if(prefs.getBoolean(getString(R.string.pref_show_corporate), true))
    					{
    						// Doctors are hidden, so every row after the header moves down one
    						// slot. Position 1 becomes 2, the patients case.
    						Position += 1;
    					}
    					else
    					{
    						// With only patients shown, the rows are header, patients, clinics.
    						// Position 1 becomes 2 (patients) and position 2 becomes 4 (clinics).
    						Position += Position > 1 ? 2 : 1;
    					}
    				}
    				else
    				{
    					if(prefs.getBoolean(getString(R.string.pref_show_corporate), true))
    					{
    						// The rows are header, corporate, clinics. Position 1 becomes 3
    						// (corporate) and position 2 becomes 4 (clinics).
    						Position += 2;    						
    					}
    					else
    					{
    						// With all three hidden, the only row after the header is clinics:
    						// position 1 becomes 4, which is case 3.
    						Position += 3;    						
    					}
    				}
    			}
    			Log.d("APPLICATION", "" + Position);
    			// The header gives Position 0, so it lands in default as -1.
    			switch(Position-1)
    			{
	    			case 0:
	    				if(cm.getActiveNetworkInfo() == null)
	    				{
	    					Toast.makeText(Main.this, ErrInternet, Toast.LENGTH_LONG).show();
	    				}
	    				else
	    				{
	    	    			// The ticket key suffix 2 matches the role number that the doctor
	    	    			// login dialog passes to restLogin. An empty string means no stored
	    	    			// ticket.
	    	    			String ticketID = prefs.getString("TicketId_2", "");
	    	    			if(!"".equals(ticketID))
	    	    			{
				    			Intent activityIntent = new Intent(Main.this, ro.lordevel.medicoverP.DoctorList.class);
				    			startActivity(activityIntent);
	    	    			}  
	    	    			else
	    	    				showDialog(0);
	    				}
	    				break;
	    			case 1:
	    				if(cm.getActiveNetworkInfo() == null)
	    				{
	    					Toast.makeText(Main.this, ErrInternet, Toast.LENGTH_LONG).show();
	    				}
	    				else
	    				{
	    					// The key suffix 3 pairs with the patient login's role number.
	    					String ticketID = prefs.getString("TicketId_3", "");
	    					if(!"".equals(ticketID))
	    					{
	    						Intent activityIntent = new Intent(Main.this, ro.lordevel.medicoverP.PacientList.class);
	    						startActivity(activityIntent);
	    					}
	    					else
	    						showDialog(1);
	    				}
	    				break;
	    			case 2:
	    				if(cm.getActiveNetworkInfo() == null)
	    				{
	    					Toast.makeText(Main.this, ErrInternet, Toast.LENGTH_LONG).show();
	    				}
	    				else
	    				{
	    					// The key suffix 4 pairs with the corporate login's role number.
	    					String ticketID = prefs.getString("TicketId_4", "");
	    					if(!"".equals(ticketID))
	    						startActivity(new Intent(Main.this, ro.lordevel.medicoverP.CorporateList.class));
	    					else
	    						showDialog(2);
	    				}
	    				break;
	    			case 3:
	    	    		// The progress dialog is shown before the request starts. It cannot be
	    	    		// cancelled, and in this class only controllerCall removes it.
	    	    		showDialog(LOADING_DIALOG_ID);
	    				// Main.this is passed as the controller's context and as its
	    				// IControllerCallback.
	    				ClinicWSController clinicController = new ClinicWSController(Main.this);
	    				clinicController.getRestClinics();
	    				break;
	    			default:
	    				// Also reached by the header, since Position 0 becomes -1 in the switch.
	    				Toast.makeText(Main.this, "Nothing to do here.", Toast.LENGTH_SHORT).show();
	    				break;
    			}
    		}
    		});
	}
	
	ListRowAdapter adapter;
	/**
	 * Copy of the reference touch event for the pager's swipe check; it stays null until the first
	 * touch.
	 */
	public MotionEvent lastev;
    String[] array;
	
	protected void onResume () {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Main.this);
		// Puts the first three entries back at indices 0 to 2 through the adapter's add(int,
		// String); the removals below then follow the current preferences.
		adapter.add(0, array[0]);
		adapter.add(1, array[1]);
		adapter.add(2, array[2]);
		if(!prefs.getBoolean(getString(R.string.pref_show_doctors), true))
			adapter.remove(array[0]);
		if(!prefs.getBoolean(getString(R.string.pref_show_patients), true))
			adapter.remove(array[1]);
		if(!prefs.getBoolean(getString(R.string.pref_show_corporate), true))
			adapter.remove(array[2]);
		// Refreshes the list so that hidden or restored rows appear without recreating the
		// activity.
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	/**
	 * Called by showDialog the first time an id is requested. Ids 0 to 2 build a login dialog, and
	 * LOADING_DIALOG_ID builds the progress dialog.
	 */
	public Dialog onCreateDialog(int id) {
	    AlertDialog alertDialog = null;
	    
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    switch(id){
	    case LOADING_DIALOG_ID:
	    	final ProgressDialog progressDialog = new ProgressDialog(this);
	    	
	    	progressDialog.setIndeterminate(true);
	    	// Not cancellable, so the back key cannot dismiss the loading dialog while the clinic
	    	// request runs.
	    	progressDialog.setCancelable(false);
	    	progressDialog.setMessage("Loading");
	    	return progressDialog;
	    default:
	    	String[] titles = {"Doctor Login", "Pacient Login", "Corporate Login"};
	    	LayoutInflater factory = LayoutInflater.from(this);
		    final View loginView = factory.inflate(R.layout.login_popup, null);
		    final View loginViewTitle = factory.inflate(R.layout.login_popup_title, null);
		    TextView tv = (TextView)loginViewTitle.findViewById(R.id.popup_text_title);
		    // The id indexes titles directly, so only ids 0, 1 and 2 are valid on this branch.
		    tv.setText(titles[id]);
		    builder.setCustomTitle(loginViewTitle);
	        builder.setView(loginView);
	        // When a custom title view is set, AlertDialog shows it instead of this plain title.
	        builder.setTitle(titles[id]);
	        // Add the buttons
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	    	String ticketID;
	    	switch(id)
	    	{
	    	case 0:
	    		// Checked again here. If a ticket now exists, the list screen opens and null is
	    		// returned, so no dialog is shown.
	    		ticketID = prefs.getString("TicketId_2", "");
    			if(!"".equals(ticketID))
    			{
	    			Intent activityIntent = new Intent(this, ro.lordevel.medicoverP.DoctorList.class);
	    			startActivity(activityIntent);
	    			return alertDialog;
    			}  
	    		builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
	    		           public void onClick(DialogInterface dialog, int whichButton) {
	    			   			// The fields are read from loginView at click time, so the
	    			   			// credentials are whatever is typed when Login is pressed.
	    			   			EditText form = (EditText) loginView.findViewById(R.id.login_popup_user);
	    			   			String user = form.getText().toString();
			   					EditText form1 = (EditText) loginView.findViewById(R.id.login_popup_password);
			   					String password = form1.getText().toString();
	    		        	   	// Role 2 matches the TicketId_2 key checked for the doctor row.
	    		        	   	new LoginController(Main.this).restLogin(user, password, 2);
	    		           }
	    		       });	    		
	    		break;
	    	case 1:
	    		ticketID = prefs.getString("TicketId_3", "");
	    		if(!"".equals(ticketID))
	    		{
	    			Intent activityIntent = new Intent(this, ro.lordevel.medicoverP.PacientList.class);
	    			startActivity(activityIntent);
	    			return alertDialog;
	    		}
	    		builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
           		           public void onClick(DialogInterface dialog, int whichButton) {
           			   			EditText form = (EditText) loginView.findViewById(R.id.login_popup_user);
           			   			String user = form.getText().toString();
					   			EditText form1 = (EditText) loginView.findViewById(R.id.login_popup_password);
					   			String password = form1.getText().toString();
           		        	   	// Role 3 matches the TicketId_3 key checked for the patient row.
           		        	   	new LoginController(Main.this).restLogin(user, password, 3);
           		           }
           		       });
	    		break;
	    	case 2:
	    		builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
        		           public void onClick(DialogInterface dialog, int whichButton) {
        			   			EditText form = (EditText) loginView.findViewById(R.id.login_popup_user);
        			   			String user = form.getText().toString();
				   				EditText form1 = (EditText) loginView.findViewById(R.id.login_popup_password);
				   				String password = form1.getText().toString();
        		        	   	// Role 4 matches the TicketId_4 key checked for the corporate row.
        		        	   	new LoginController(Main.this).restLogin(user, password, 4);
        		           }
        		       });
	    		break;
	    	}
	    	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int whichButton) {
		        	   // AlertDialog buttons dismiss the dialog on their own, so Cancel needs no
		        	   // further action.
		        	   return;
    	           }
    	       });
			alertDialog = builder.create();
	    }
	    	    
	    return alertDialog;
	}
	
	/**
	 * Sends a series of requests through the AllRequests singleton with fixed identifiers, and
	 * logs each response as it arrives.
	 */
	public void testWSMethods(){
		AllRequests testRequestManager = AllRequests.getInstance();
//========= Test Variables =========
		String ticketID = "(DOCTORS)_ticket-id-here-after-login";
		String patientTicketID = "(PATIENT)_ticket-id-here-after-login";
		String patientMRN = "582873";
		int personID = 654566;
		int clinicTypeID = 1;
		int clinicID = 5642;
		int roleID = 2;
		int employeeID = 19382;
		int doctorID = 19382;
		int userID = 19382;
		int regionID = 3;
		int specialtyID = 7;
		int languageID = -1;
		int serviceID = -1;
		int appID = 3;
//========= Test Variables =========
		testRequestManager.login("public", "public", 1, null, null, null, new AResponse() {
			
			public void onSuccess(String requestId, String response) throws JSONException {
				// The literal "error" is treated as a failed request with no body.
				if("error".equals(response))
				{
					System.out.println("there was an unknown error and we have no response");
				}
				else
				{
					JSONObject jsonResponse = new JSONObject(response);
				    // getPreferences stores the key in the activity's private preference file, not
				    // the default one that the ticket keys use in the click handler.
				    SharedPreferences preferences = getPreferences(MODE_PRIVATE);
				    SharedPreferences.Editor editor = preferences.edit();
				    editor.putString("TicketId_Public", jsonResponse.optString("TicketId"));
				    editor.commit();
				}
			}
		});
		// GregorianCalendar months are zero-based, so each month argument is one less than the
		// calendar month.
		testRequestManager.getDoctorSchedule(ticketID, doctorID, new GregorianCalendar(2012, 8, 15, 0,0,0) , new GregorianCalendar(2012,9,7,0,0,0) , new AResponse() {
			
			public void onSuccess(String requestId, String response) throws JSONException {
				Log.d("RESPONSE",response.toString());
			}
		});
		testRequestManager.loadRegions(ticketID,personID, new AResponse() {
			
			public void onSuccess(String requestId, String response)
					throws JSONException {
				Log.d("RESPONSE", response);
			}
		});
		
		
		testRequestManager.loadClinics(ticketID,personID,regionID,specialtyID,-1,languageID,serviceID, new AResponse() {
			
			public void onSuccess(String requestId, String response)
					throws JSONException {
				Log.d("RESPONSE", response);
			}
		});
		testRequestManager.getUserProfile(ticketID, appID, personID, new AResponse() {
			
			public void onSuccess(String requestId, String response)
					throws JSONException {
				Log.d("RESPONSE", response);
			}
		});
		testRequestManager.loadSpecialties(patientTicketID, personID, regionID, new AResponse() {
			
			public void onSuccess(String requestId, String response)
					throws JSONException {
				Log.d("RESPONSE", response);
			}
		});
		// Reassigned here, so only the doctor request below uses the new specialty id.
		specialtyID = 17;
		testRequestManager.loadDoctors(patientTicketID, personID, patientMRN, regionID, specialtyID, languageID, serviceID, clinicID, new AResponse() {
			
			public void onSuccess(String requestId, String response)
					throws JSONException {
				Log.d("RESPONSE", response);
			}
		});
		testRequestManager.getClinicDetailsInformation(patientTicketID, clinicTypeID,userID,roleID, new AResponse() {
			
			
			public void onSuccess(String requestId, String response)
					throws JSONException {
				Log.d("RESPONSE", response);
			}
		});	
		// Reassigned here, so the appointment lookup and the cancellation at the end use this
		// person id, not the earlier one.
		personID = 442;
		testRequestManager.getPersonAppointments(patientTicketID,personID,new AResponse() {
			
			public void onSuccess(String requestId, String response)
					throws JSONException {
				Log.d("RESPONSE", response);
			}
		});
		// The same start date is also reused for several fields of the slot built below.
		GregorianCalendar startDate = new GregorianCalendar(2012, 8, 15, 0,0,0);
		GregorianCalendar endDate = new GregorianCalendar(2012,9,7,0,0,0);
		testRequestManager.getOTSchedule("(DOCTORS)_ticket-id-here-after-login", employeeID,roleID,startDate , endDate , new AResponse() {
			
			public void onSuccess(String requestId, String response)
					throws JSONException {
				Log.d("RESPONSE", response);
			}
		});
		String patientName = "Cosmic Dreamcatcher";
		String patientPhone = "02622";
		String description = "Fara poezie viata e pustiu...";
		String doctorIdToBeReference = "1";
		String serviceList = "Specialitate Secreta";
		// The doctor reference is kept as a string and parsed here, so it must hold a plain
		// integer.
		testRequestManager.doctorsSendReferal(patientTicketID, employeeID, roleID, patientName, patientPhone, description, Integer.parseInt(doctorIdToBeReference), serviceList,new AResponse() {
			
			public void onSuccess(String requestId, String response)
					throws JSONException {
				Log.d("RESPONSE", response);
			}
		});

		// Fills a slot object field by field with fixed schedule values.
		Slot selectedSlot = new Slot();
		selectedSlot.setDoctorScheduleId(767732);
		selectedSlot.setClinicId(5642);
		selectedSlot.setDoctorId(19382);
		selectedSlot.setSpecialityId(17);
		selectedSlot.setConsultationRoomId(2638);
		selectedSlot.setScheduleDate(startDate);
		// The start and end times are given here as numbers and again below as strings.
		selectedSlot.setStartTime(570);
		selectedSlot.setEndTime(585);
		selectedSlot.setDuration(15);
		selectedSlot.setClinicName("Ambulator Spital");
		selectedSlot.setClinicPublicName("Ambulator Spital");
		selectedSlot.setDoctorName("Marinescu Dan");
		selectedSlot.setPerformingClinic("");
		selectedSlot.setDateStartTime(startDate);
		selectedSlot.setAppointmentDate(startDate);
		selectedSlot.setSpecialityName("Ginecologie");
		selectedSlot.setNotes("");
		selectedSlot.setAwOutsideRoom(false);
		selectedSlot.setPackIndex(0);
		selectedSlot.setPreConsultation(false);
		selectedSlot.setNurseStartTime(0);
		selectedSlot.setAbsence(false);
		selectedSlot.setForCancelling(false);
		selectedSlot.setHiddenSlot(false);
		selectedSlot.setSelected(false);
		selectedSlot.setList(0);
		selectedSlot.setPosition(4);
		selectedSlot.setSysVisitTypeId(1);
		selectedSlot.setLinkedReferalTypeId(0);
		selectedSlot.setStartTimeString("09:30");
		selectedSlot.setEndTimeString("09:45");
		
		int eventSequance = 11199734;
		// The cancellation uses the reassigned person id and a fixed event sequence number.
		testRequestManager.cancelAppointment(patientTicketID, personID, eventSequance, 0, new AResponse() {
			
			public void onSuccess(String requestId, String response)
					throws JSONException {
				Log.d("RESPONSE", response);
			}
		});
	}
}
