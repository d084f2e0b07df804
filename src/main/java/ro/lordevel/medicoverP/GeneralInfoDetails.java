/*
 * Shows one clinic's details from a JSON object passed in the "result" extra: its title, address,
 * phone, fax, a fixed two-line schedule and its Email value, with an image pager inserted above
 * the address. While the activity is resumed, a background thread wakes about every five seconds
 * and posts a message to a static Handler. The Handler advances the pager one page on its own
 * thread and wraps back to the first page. Lifting a finger off the pager restarts that thread,
 * and buttons open the map screen with the coordinates or the dialer with the phone or fax number.
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import ro.lordevel.medicoverP.Adapters.MyPagerAdapter;

public class GeneralInfoDetails extends MyActivity {
	
	private String name;
	/**
	 * Three image resources; the array's length sets imagesCount, the page index after which
	 * updateImage wraps back to 0.
	 */
	private Integer[] ImageIds = { R.drawable.gallery_image1, R.drawable.gallery_image1, R.drawable.carusel0 }; 
	String[] schedule = {"Luni-Vineri: 08:00-16:00\nSambata:10:00-16:00\nDuminica:Inchis", "Luni-Vineri: 08:00-16:00\nSambata:Inchis\nDuminica:Inchis"} ;
	String phoneNumber = "021.111.222";
	private String faxNumber;
	String address = "Bd. Dimitrie Pompeiu 6A, sector2\nBucuresti";
	String descriptionText = "Medicover are grija de sanatatea copilului tau. Pentru ca tu sa fii linistit, iti punem la dispozitie o varietate de analize minimum invazive, realizate cu aparatura de ultima generatie";
	/**
	 * Reference event for the swipe direction test in the pager's touch listener; it is replaced
	 * once it is more than 500 ms older than the current event.
	 */
	MotionEvent lastev;
	/**
	 * These stay 0 unless parsing reaches the Latitude and Longitude fields; both are passed to
	 * the map screen.
	 */
	private double lat =0, lng =0;
	ViewPager viewPager;
	int imagesCount = ImageIds.length;
	
	/**
	 * The timer thread now running; null between onPause and the next onResume.
	 */
	SwitchImageThread switchImageTask;
	/**
	 * The timer thread waits on this monitor; it is static, so every instance shares it, and each
	 * onCreate replaces it.
	 */
	private static Object lock;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_info_details);
		
		// A failure here, such as unparsable JSON or a non-numeric coordinate, stops parsing at
		// that point and keeps the values already set, including the field defaults.
		try {
			Intent intent = getIntent();
			JSONObject clinic = new JSONObject(intent.getStringExtra("result"));
			name = clinic.optString("ClinicName","None");
			phoneNumber = clinic.optString("PhoneNo","0");
			faxNumber = clinic.optString("FaxNo","0");
			// The Email value goes into descriptionText, which the email view below displays.
			descriptionText = clinic.optString("Email","None");
			// Example: Street "Main", HouseNo "5" and City "X" give "Main 5, X".
			address = clinic.optString("Street"," ")+" "+clinic.optString("HouseNo","")+", "+clinic.optString("City","");
			lat = Double.valueOf(clinic.optString("Latitude","0"));
			lng = Double.valueOf(clinic.optString("Longitude","0"));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(name);
        
        // Looks up the platform's own action-bar title view by name to recolor it; if no such view
        // is found, the title keeps its color.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView titleView = (TextView) findViewById(titleId);
        if (titleView != null)
            titleView.setTextColor(Color.parseColor("#00539F"));
        
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewPagerLayout = inflater.inflate(R.layout.viewpager, null);
        ((ViewGroup) findViewById(R.id.general_details_address).getParent()).addView(viewPagerLayout, 0);

		viewPager = (ViewPager) viewPagerLayout.findViewById(R.id.pageviewer);
		MyPagerAdapter ad = new MyPagerAdapter(this);
		viewPager.setAdapter(ad);

		viewPager.setCurrentItem(0);
		viewPager.setBackgroundColor(Color.TRANSPARENT);
		
		//OnTouchListener: Reintializace a vytvoreni timeru - pokud uzivatel zasahnul do ViewPageru... 
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting the finger restarts the timer, so the next automatic slide comes up to
				// five seconds after the touch rather than in the middle of it.
				if(event.getAction() == MotionEvent.ACTION_UP) {  
					restartSwitcher();
				}
				float Dy,Dx;
				if (lastev == null) {
					Log.d("OFFERS", "lastev initialization");
					lastev = MotionEvent.obtain(event);
				}
				else {
					// Events within 500 ms of the stored one are measured against it, so the
					// direction covers a stretch of the gesture rather than two neighbouring move
					// events.
					if((event.getEventTime()-lastev.getEventTime())> 500){
						Log.d("OFFERS", "lastev update");
						lastev = MotionEvent.obtain(event);
					}
					Dx = Math.abs(event.getX() - lastev.getX());
					Dy = Math.abs(event.getY() - lastev.getY());
					// Mostly horizontal motion sets the shared flag true; anything else, including
					// equal offsets, sets it false.
					if (Dx>Dy){
						StaticVars.ON_VIEWPAGER = true;
					}
					else
						StaticVars.ON_VIEWPAGER=false;
					
				} 
				
				// Returning false leaves the event to the pager, so swiping still pages normally.
				return false;
			}
		});
        
        TextView addr = (TextView) findViewById(R.id.general_details_address);
        addr.setText(address);
        
        TextView phone = (TextView) findViewById(R.id.general_details_number1);
        phone.setText("Phone:  "+phoneNumber);     
        
        TextView fax = (TextView) findViewById(R.id.general_details_number2);
        // optString returns the text "null" for a JSON null value, so that case, like a clinic
        // that could not be parsed, leaves the fax line unset.
        if (faxNumber != null && !faxNumber.equals("null"))
        	fax.setText("Fax:  "+faxNumber);
        
        TextView schedule1 = (TextView) findViewById(R.id.general_details_schedule_text1);
        schedule1.setText(schedule[0]);
        
        TextView schedule2 = (TextView) findViewById(R.id.general_details_schedule_text2);
        schedule2.setText(schedule[1]);
        
        TextView descrpt = (TextView) findViewById(R.id.general_details_email);
        descrpt.setText(descriptionText);
        
		// This must exist before onResume starts the switcher thread, which synchronizes on it;
		// the lifecycle always runs onCreate first.
		lock = new Object();
	}
	
	
    @Override
    protected void onResume() {
        // Each resume starts a fresh thread, because onPause stopped and dropped the previous one.
        startSwitcher();
        super.onResume();
    }
    
    @Override  
    protected void onPause() {
    	stopSwitcher();
    	super.onPause();
    }

    private void stopSwitcher() {
	    // The thread sees the cleared flag when its current wait ends, at most five seconds later,
	    // and then exits without posting.
	    switchImageTask.runImageSwitcher = false;
	    switchImageTask = null;
    }

    private void startSwitcher() {
	    switchImageTask = new SwitchImageThread(this);
	    switchImageTask.start();
    }

    /**
     * The old thread exits after its wait, and from then on only the new one posts.
     */
    private void restartSwitcher() {
	    System.out.println("restart image switcher");
	    stopSwitcher();
	    startSwitcher();
    }
    
	/**
	 * Loop that posts one pager advance per interval until runImageSwitcher is cleared.
	 */
	private static class SwitchImageThread extends Thread{
		WeakReference<GeneralInfoDetails> activityReference;
        final GeneralInfoDetails activityInstance;
	    /**
	     * volatile so that the UI thread's write in stopSwitcher is seen by this thread's loop
	     * checks.
	     */
	    volatile boolean runImageSwitcher = true;
	    
	    public SwitchImageThread (GeneralInfoDetails instance){
	    	activityReference = new WeakReference<GeneralInfoDetails>(instance);
	        // A strong reference taken from the weak one; each message carries this instance.
	        activityInstance = activityReference.get();
	    }
	    
	    @Override
	    public void run() {
	    	while(runImageSwitcher){
	    		try {
		    		synchronized (lock) {
		    			// A timed wait of up to five seconds sets the slide interval; an interrupt
		    			// is ignored, and the loop just checks the flag again.
		    			lock.wait(5000);
					}
				} 
	    		catch (InterruptedException e) {
				}
	    		// Checked again after the wait, so a thread stopped during the wait posts nothing.
	    		if(runImageSwitcher){
	    			Message msg = new Message();
	    			msg.obj = activityInstance;
	    			handler.sendMessage(msg);
	    		}
	    	}
		}
	}
	
	/**
	 * Bound to the looper of the thread that loads this class, so updateImage runs there and not
	 * on the switcher thread; handleMessage takes the activity from msg.obj.
	 */
	private static Handler handler = new Handler() { 
	    @Override
	    public void handleMessage(Message msg) { 
	    	GeneralInfoDetails activity = (GeneralInfoDetails)msg.obj;
	    	if(activity != null)
		    	activity.updateImage();
	    }
	};    
	
	public void onMapButtonPress(View v) {
		Intent intent = new Intent(this, GeneralInfoMap.class);
		intent.putExtra("latitude", lat);
		intent.putExtra("longitude",lng);
		intent.putExtra("name", name);
		intent.putExtra("address", address);

		startActivity(intent);
	}

	public void onPhoneNumber(View v)
	{
		// ACTION_DIAL only opens the dialer with the number filled in; the user places the call.
		Intent i = new Intent(android.content.Intent.ACTION_DIAL);
		String p = "tel:"+phoneNumber;
		i.setData(Uri.parse(p));
		startActivity(i);
	}
	
	public void onPhoneNumber2(View v)
	{
		Intent i = new Intent(android.content.Intent.ACTION_DIAL);
		// Same dial flow as onPhoneNumber, using the fax number.
		String p = "tel:"+faxNumber;
		i.setData(Uri.parse(p));
		startActivity(i);
	}
	
	private void updateImage(){
		int currentItem = viewPager.getCurrentItem();
		// Example with imagesCount 3: pages 0 and 1 step to 1 and 2, while page 2 sets -1 so the
		// next page is 0. The true argument animates the move.
		if(currentItem == imagesCount-1){
			currentItem=-1;
		}
		viewPager.setCurrentItem(currentItem+1, true);
	}
	
    /**
     * Gallery adapter over ImageIds; as an inner class it can call the activity's
     * obtainStyledAttributes.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        public ImageAdapter(Context c)
        {
            mContext = c;
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            // Reads the first attribute of the Gallery1 styleable as a resource id, or 0 if it is
            // unset, then recycles the array as TypedArray requires.
            mGalleryItemBackground = a.getResourceId(0, 0);
            a.recycle();
        }

        @Override
        public int getCount() {
            return ImageIds.length;
        }

        @Override
        public Object getItem(int position) {
            // The item and the id are both the position itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // Builds a new view on every call instead of reusing convertView. Each image is full
            // width, 300 px tall and center-cropped.
            ImageView i = new ImageView(mContext);
            i.setPadding(1, 1, 1, 1);
            i.setBackgroundColor(Color.TRANSPARENT);
            i.setImageResource(ImageIds[position]);
            i.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            i.setScaleType(ImageView.ScaleType.CENTER_CROP);

            return i;
        }
        int mGalleryItemBackground;
    }

}
