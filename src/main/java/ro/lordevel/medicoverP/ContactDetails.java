/*
 * Shows the contact details layout under an action bar with an up button and a colored title. The
 * OK button shows a short toast and opens MakeAppointment.
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ContactDetails extends MyActivity{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_details);
		
		//ACTION BAR
		ActionBar aB = getActionBar();
	    aB.setDisplayHomeAsUpEnabled(true);
	    aB.setTitle("Contact Details");
	    
	    //ACTION BAR TITLE COLOR
	    int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
	    TextView titleView = (TextView) findViewById(titleId);
	    if (titleView != null)
	    	titleView.setTextColor(Color.parseColor("#00539F"));
	}
	
	/**
	 * This activity is not finished here, so pressing back from MakeAppointment returns to it.
	 */
	public void onOkPress(View v)
	{
		Toast ok = Toast.makeText(this, "You have clicked ok. Congratulations!", Toast.LENGTH_SHORT);
		ok.show();
    	Intent intent = new Intent(this, MakeAppointment.class);
    	startActivity(intent);
	}
}
