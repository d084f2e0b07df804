/*
 * Shows a list of doctors filtered by clinic, specialty and search text taken from the host
 * activity, and opens a doctor's page when a row is tapped. onCreate reads the filters, loads
 * DoctorCredentials from the database singleton and turns them into DoctorWho rows with rebuilt
 * photo URLs, and onCreateView binds those rows to a MyListAdapter. A tap fetches the doctor's
 * link in the background behind a progress dialog, stores the response as the "WhosWhoLink" extra
 * and switches to WhosWhoWebViewFragment. ImageDownloader fills each row's photo and refreshes the
 * list after each one.
 */
package ro.lordevel.medicoverP.Fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONException;

import ro.lordevel.medicoverP.Adapters.MyListAdapter;
import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.DoctorCredentials;
import ro.lordevel.medicoverP.DoctorWho;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.REST.AsyncHttpRead;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.UdevDatabaseManagement;
import ro.lordevel.medicoverP.tools.Util;

public class WhosWhoFragment extends BaseFragment {

	View fragmentView = null;
	ListView lv;
	MyListAdapter adapter;
	/**
	 * Built from doctors in the same order, so one list position indexes both lists.
	 */
	ArrayList<DoctorWho> doctorWhos;
	ArrayList<DoctorCredentials> doctors;
	private boolean isReferal;
	int clinicId;
	int specialtyId;
	String searchString;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("WhosWhoFragment", "onCreate()");
		super.onCreate(savedInstanceState);
		isReferal = true; //setari actionbar
		ActionBar actionBar = getMainActivity().getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Who's who");
		
		// The host activity must implement FragmentComunicator, or this cast throws
		// ClassCastException.
		FragmentComunicator fragCom = (FragmentComunicator)getActivity();
		clinicId = fragCom.getExtraInt("clinicId");
		specialtyId = fragCom.getExtraInt("specialtyId");
		searchString = fragCom.getExtraString("search");

		doctors = UdevDatabaseManagement.getInstance().getDoctorList(searchString, clinicId, specialtyId);
		Log.d(">>> WhosWho", "doctors = " + doctors);
		try {
			// If conversion throws, the error is only printed and doctorWhos keeps its earlier
			// value, which is null on a first create.
			doctorWhos = DoctorCredentialsToDoctorWho(doctors);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.activity_whos_who, container, false);
		lv = (ListView)fragmentView.findViewById(R.id.whoswho_list);
		// doctorWhos is already filled here because onCreate runs before onCreateView.
		adapter = new MyListAdapter(getActivity(), doctorWhos);
		lv.setAdapter(adapter);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//fetching http page
				
				LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());
				// The dialog cannot be cancelled, so it blocks input until the response callback
				// closes it.
				final ProgressDialog loadingDialog = new ProgressDialog(getActivity());
				loadingDialog.setIndeterminate(true);
				loadingDialog.setCancelable(false);
				loadingDialog.setMessage(langSel.getS_loading());
				loadingDialog.show();
				
				// The tapped position is used on doctors directly, which works only because
				// doctorWhos was built from doctors in the same order.
				String link = doctors.get(position).getLink();
				Log.d("WhosWhoFragment", "link = " + link);

				
				AsyncHttpRead ahr = new AsyncHttpRead(link, new OnPostExecute() {
					@Override
					public void onPostExecute(String response) throws JSONException {
						Log.d("AsyncHttpRead", ">>>>>>>>>>>>> response = " + response);
						((FragmentComunicator)getActivity()).putExtra("WhosWhoLink", response);
						loadingDialog.cancel();
						changeFragment(new WhosWhoWebViewFragment());
					}
				});
				ahr.setRequestProperty("text/html");
				ahr.execute();
				
			}
		});
		
		return fragmentView;
	}
	
	
	/**
	 * Maps each doctor to a DoctorWho with its name, specialty, a null third argument, a photo URL
	 * and an id counting up from 0. Only the last path segment of the stored photo URL is kept and
	 * appended to a fixed media folder, so ".../a/x.jpg" becomes that folder plus "x.jpg".
	 */
	private ArrayList<DoctorWho> DoctorCredentialsToDoctorWho(ArrayList<DoctorCredentials> doctors) throws MalformedURLException, IOException {
		ArrayList<DoctorWho> doctorWhos = new ArrayList<DoctorWho>();
		int id = 0;
		String img;
		String photoUrl;
		for (DoctorCredentials doctor : doctors) {
			img = getLastPathSegment(doctor.getPhotoUrl());
			// A segment of grey.png or a blank segment leaves the row with a null photo URL.
			if(img.equals("grey.png") || img.trim().isEmpty() || img == null) 
				photoUrl = null;
			else photoUrl = "http://www.clinic.example/mediafiles/PozeMiciDoct/" + img;
			doctorWhos.add(new DoctorWho(doctor.getName(),
										doctor.getSpecialty(),
										null,
										photoUrl,
										id++));
		}
		return doctorWhos;
	}

	// returns the last path segment of the given url
	private String getLastPathSegment(String photoUrl) {
		String url = "";
		// StringTokenizer skips empty tokens, so "a/b/" yields "b", text without slashes is
		// returned whole, and an empty string or one made only of slashes returns "".
		StringTokenizer st = new StringTokenizer(photoUrl, "/");
		while(st.hasMoreElements()) {
			url = st.nextToken();
		}
		return url;
	}
	
	/**
	 * Opens the URL twice, because the first stream is consumed by the bounds-only pass that just
	 * fills options with the image size. The second pass decodes the full bitmap, which is then
	 * scaled to exactly reqWidth by reqHeight, whatever its aspect ratio.
	 */
	public Bitmap decodeSampledBitmapFromResource(String url, int reqWidth, int reqHeight) throws MalformedURLException, IOException {
		// First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;

	    InputStream in = new URL(url).openStream();
	    BitmapFactory.decodeStream(in, null, options);
	    in.close();

	    // Decode the full bitmap and scale it to the requested size
	    options.inJustDecodeBounds = false;
	    in = new URL(url).openStream();
	    Bitmap b = BitmapFactory.decodeStream(in, null, options);
	    in.close();
	    return Bitmap.createScaledBitmap(b, reqWidth, reqHeight, true);
	}
	
	/**
	 * Walks doctorWhos in order on a background thread, sets each row's photo and publishes
	 * progress so the list redraws after every photo. Cancellation is checked between rows, and an
	 * exception for one row is logged with its title and URL before moving to the next.
	 */
	public class ImageDownloader extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			for (DoctorWho dw : doctorWhos) {
				if(isCancelled()) break;
				try {
					// Both sides use Util.getDPinPX(140), so every photo comes out square.
					Drawable drawable = new BitmapDrawable(decodeSampledBitmapFromResource(dw.getPhotoUrl(), Util.getDPinPX(140), Util.getDPinPX(140)));
					dw.setPhoto(drawable);
					publishProgress();
				} catch (MalformedURLException e) {
					Log.d("MalformedURLException", dw.getTitle() + " " + dw.getPhotoUrl());
					e.printStackTrace();
				} catch (IOException e) {
					Log.d("IOException", dw.getTitle() + " " + dw.getPhotoUrl());
					e.printStackTrace();
				}
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			// onProgressUpdate runs on the main thread, where the adapter can be notified.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onStop() {
		Log.d("WhosWhoFragment", "onStop()");
		super.onStop();
	}
}
