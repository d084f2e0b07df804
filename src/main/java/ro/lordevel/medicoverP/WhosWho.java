/*
 * Activity that lists doctors filtered by the clinic, specialty and name search passed in its
 * launching Intent. onCreate queries the database singleton, turns each DoctorCredentials into a
 * DoctorWho with a rebuilt photo URL, and shows the list through MyListAdapter. ImageDownloader
 * then fetches each photo on a background thread and refreshes the adapter after every success.
 * When isReferal is true, tapping a row opens ReferPacient with the doctor's name.
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import ro.lordevel.medicoverP.Adapters.MyListAdapter;
import ro.lordevel.medicoverP.tools.Util;

public class WhosWho extends MyActivity {
	
	private boolean isReferal;
	ListView lv;
	MyListAdapter adapter;
	int clinicId;
	int specialtyId;
	ArrayList<DoctorWho> doctorWhos;
	String searchString;
	ArrayList<DoctorCredentials> doctors;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whos_who);
		// Decides below whether list rows respond to taps.
		isReferal=getIntent().getBooleanExtra("isReferal", false);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Who's who");
		// Looks up the platform's own action bar title view to recolor it; when the id or the view
		// is not found, the color step is skipped.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title",
		            "id", "android");
		TextView titleView = (TextView) findViewById(titleId);
		if (titleView != null)
			titleView.setTextColor(Color.parseColor("#00539F"));
		lv = (ListView) findViewById(R.id.whoswho_list);
		Intent intent = getIntent();
		// A missing extra gives 0 here, but getDoctorList treats only -1 as no filter, and it
		// calls toLowerCase on the search string.
		clinicId = intent.getIntExtra("clinicId", 0);
		specialtyId = intent.getIntExtra("specialtyId", 0);
		searchString = intent.getStringExtra("search");
		Log.d("DEBUG", clinicId + "");
		Log.d("DEBUG", specialtyId + "");
		doctors = UdevDatabaseManagement.getInstance().getDoctorList(searchString, clinicId, specialtyId);
		
		try {
			
			// If conversion throws, doctorWhos stays null and that null is handed to the adapter.
			doctorWhos = DoctorCredentialsToDoctorWho(doctors);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		adapter = new MyListAdapter(this, doctorWhos);
		
		// Started before setAdapter; its progress callbacks run on the UI thread and notify the
		// adapter, which is already assigned at this point.
		new ImageDownloader().execute();
		
		lv.setAdapter(adapter);
		
		if(isReferal){
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            public void onItemClick(AdapterView<?> parent, final View view,
	                int position, long id) {
	        		TextView name = (TextView) view.findViewById(R.id.whoswho_list_title);
	        		Intent intent = new Intent(WhosWho.this, ReferPacient.class);
	        		// Takes the name from the tapped row's title view, not from the list data.
	        		intent.putExtra("DoctorName", name.getText());
	        		startActivity(intent);
	            }
	       });
		}
	}

	private ArrayList<DoctorWho> DoctorCredentialsToDoctorWho(ArrayList<DoctorCredentials> doctors) throws MalformedURLException, IOException {
		ArrayList<DoctorWho> doctorWhos = new ArrayList<DoctorWho>();
		// A running index in query order, not the database id.
		int id = 0;
		for (DoctorCredentials doctor : doctors) {
			String img=getLastPathSegment(doctor.getPhotoUrl());
			
			
			String photoUrl;
			// Example: ".../photos/dr.jpg" yields "dr.jpg", which is rebuilt under the
			// small-uploads path; "grey.png" or a blank segment gives no photo URL.
			if(img.equals("grey.png") || img.trim().isEmpty() || img==null){
				photoUrl=null;
			}else{
				photoUrl="http://media-host.example/uploads/small/"+img;
			}
			
			doctorWhos.add(new DoctorWho(doctor.getName(), doctor.getSpecialty(), null,photoUrl, id++));
		}
		return doctorWhos;
	}

	// returns the last path segment of the given url
	private String getLastPathSegment(String photoUrl) {
		String url = "";
		// Splitting on '/' skips empty tokens, so "a/b/" gives "b", and a string with no tokens
		// gives "".
		StringTokenizer st = new StringTokenizer(photoUrl,"/");

        while (st.hasMoreElements()) {
        	url = st.nextToken();
        		
        }
        return url;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_whos_who, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  return super.onOptionsItemSelected(item);
	}
	public Bitmap decodeSampledBitmapFromResource(String url,
	        int reqWidth, int reqHeight) throws MalformedURLException, IOException {

	    // First decode with inJustDecodeBounds=true to read the dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // This pass only fills in the bounds fields of options and decodes no pixels; the stream
	    // is then reopened because the first decode consumed it.
	    options.inJustDecodeBounds = true;
	    InputStream in = new URL(url).openStream();
	    BitmapFactory.decodeStream(in, null, options);
	    in.close();

	    // Decode the full bitmap and scale it to the requested size
	    options.inJustDecodeBounds = false;
	    in = new URL(url).openStream();
	    Bitmap b = BitmapFactory.decodeStream(in, null, options);
	    in.close();
	    // Scales to exactly reqWidth by reqHeight whatever the source aspect ratio.
	    return Bitmap.createScaledBitmap(b, reqWidth, reqHeight, true);
	}

	public class ImageDownloader extends AsyncTask<Void, Void, Void> {

		 
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread. A failure for one doctor is logged and the loop moves on, so
			// the remaining photos still load.
			for (DoctorWho dw : doctorWhos) {
				try {
					Drawable drawable = new BitmapDrawable(decodeSampledBitmapFromResource(dw.getPhotoUrl(), Util.getDPinPX(140),Util.getDPinPX(140)));
					dw.setPhoto(drawable);
					// Publishing after each photo lets the list show photos one by one instead of
					// waiting for all of them.
					publishProgress();
				} catch (MalformedURLException e) {
					Log.d("MalformedURLException", dw.getTitle()+" "+dw.getPhotoUrl());
					e.printStackTrace();
				} catch (IOException e) {
					Log.d("IOException", dw.getTitle()+" "+dw.getPhotoUrl());
					e.printStackTrace();
				}
				
				
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate ( Void... values ) {
			// Redraws the rows so that photos set so far in doInBackground become visible.
			adapter.notifyDataSetChanged();
			}
	}
	
	
}
