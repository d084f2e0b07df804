/*
 * Shows a contact screen as a list of five rows built from three parallel arrays of icon, title
 * and phone. Tapping one of the first three rows opens the dialer with that row's number, the
 * fourth opens an email chooser and the fifth opens the website in a browser. A toast on entry
 * points the user at the hotline, and onHotlinePress places a call to a fixed number through
 * ACTION_CALL rather than only dialing it.
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class CallCenter extends MyActivity{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_center);
		// The 8000 given here is replaced by LENGTH_LONG two lines below, so the toast shows for
		// the standard long duration.
		Toast info = Toast.makeText(this, "Tap here to call us", 8000);
		info.setGravity(Gravity.RIGHT|Gravity.TOP, 0, 0);
		info.setDuration(Toast.LENGTH_LONG);
        info.show();
        
        //ACTION BAR
		ActionBar aB = getActionBar();
	    aB.setDisplayHomeAsUpEnabled(true);
	    aB.setTitle("Contact");
	    
	    //ACTION BAR TITLE COLOR
	    int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
	    // The id comes from the platform's action_bar_title name; where no such view exists
	    // findViewById gives null and the color step is skipped.
	    TextView titleView = (TextView) findViewById(titleId);
	    if (titleView != null)
	    	titleView.setTextColor(Color.parseColor("#00539F"));
	    
	    String[] title = { "Hotline", "Hospital", "Office", "office@sampleclinic.example", "www.sampleclinic.example" };
	    // Indexed by list position, so its entries must stay in step with title and image; the
	    // empty strings belong to the email and web rows, which never read this array.
	    final String[] phone = { "0700 000 001", "0700 000 002", "0700 000 003", "", "" };
	    int[] image = { R.drawable.phone_icon_blue, R.drawable.phone_icon_blue,
	    		R.drawable.phone_icon_blue, R.drawable.description_icon, R.drawable.description_icon };
	    
	    // Map keys, matched in order to the three view ids passed to the SimpleAdapter: icon,
	    // title, number.
	    String[] row = { "row1", "row2", "row3" };
	    
	    ArrayList <HashMap<String, Object>> parentMap = new ArrayList<HashMap<String, Object>>();
        
    	    for ( int i=0; i<title.length; i++ ) {
   	    	HashMap <String, Object> map = new HashMap <String, Object> ();
   		 	map.put ( "row1", image[i] );
   		 	map.put ( "row2", title[i] );
   		 	map.put ( "row3", phone[i] );
   		 	parentMap.add(map);
    	}
    	    
   		SimpleAdapter adapter;
    	adapter = new SimpleAdapter ( 
    			this, parentMap, R.layout.call_center_list_row, row, new int[]{R.id.call_center_list_row_icon, 
    					R.id.call_center_list_row_title, R.id.call_center_list_row_number} );
        
        ListView lv = (ListView) findViewById(R.id.call_center_list);
        lv.setAdapter(adapter); 
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// the first three rows are phone numbers
				if(position < 3)
				{	
					String number = phone[position];
					Uri uriNumber = Uri.parse("tel:"+number);
					Intent dial = new Intent(Intent.ACTION_DIAL, uriNumber);
					startActivity(dial);
				}
				if(position == 3)
				{
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"office@sampleclinic.example"});
					i.putExtra(Intent.EXTRA_SUBJECT, "Interested in Sample Clinic");
					i.putExtra(Intent.EXTRA_TEXT   , "Sended from Sample Clinic Android App");
					try 
					{
					    // createChooser lets the user pick a mail app; when nothing can take the
					    // intent the start throws ActivityNotFoundException and a short toast is
					    // shown instead.
					    startActivity(Intent.createChooser(i, "Send mail..."));
					} 
					catch (ActivityNotFoundException ex) 
					{
					    Toast.makeText(CallCenter.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
					}
				}
				if(position == 4){
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.sampleclinic.example"));
					startActivity(browserIntent);
				}
			}});
   	}
	
	public void onHotlinePress(View v)
	{
		String number = "0700000000";
		Uri uriNumber = Uri.parse("tel:"+number);
		Intent dial = new Intent(Intent.ACTION_CALL, uriNumber);
		startActivity(dial);
	}
}
