/*
 * Shows one clinic's name, address, phone, fax, e-mail, schedules and pictures. onCreate fills the
 * fields either from the host's extras or, in "nearme" mode, later from the clinic list reply.
 * Whichever of onCreateView and that reply comes second calls showClinic, with loaded and
 * fragmentView telling each side whether the other has happened. Schedules and pictures come from
 * the ACIContainer singleton, which is loaded once through RestController while it is still null.
 * The phone and fax rows dial on tap, and the map button hands the coordinates to
 * ClinicMapFragment through the extras.
 */
package ro.lordevel.medicoverP.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;

import ro.lordevel.medicoverP.Data.ACIContainer;
import ro.lordevel.medicoverP.Data.AdditionalClinicInfo;
import ro.lordevel.medicoverP.Data.ClinicInfo;
import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.DialogFragments.EnableLocationDialogFragment;
import ro.lordevel.medicoverP.LazyLoading.Downloads;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.REST.JsonProcessor;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.REST.RestController;
import ro.lordevel.medicoverP.tools.Util;

/**
 * One clinic: the one picked in ClinicListFragment (from the extras) or, when the "nearme"
 * preference is set, the clinic nearest the device's last known location. Schedules and pictures
 * come from ACIContainer by ClinicId.
 */
public class ClinicDetailsFragment extends BaseFragment {
	/**
	 * Null until onCreateView; the nearest-clinic reply checks it before drawing.
	 */
	View fragmentView;
	int clinicId;
	String name, address, phone, fax, email;
	double lat, lon;
	/**
	 * Set once the fields hold a clinic; onCreateView draws only then, and otherwise the
	 * nearest-clinic reply draws when it arrives.
	 */
	boolean loaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// "nearme" defaults to false, so without the preference the extras are used and loaded is
		// true at once.
		if (prefs.getBoolean("nearme", false)) {
			findNearestClinic();
		} else {
			FragmentComunicator fragCom = (FragmentComunicator) getActivity();
			clinicId = fragCom.getExtraInt("ClinicId");
			name = fragCom.getExtraString("name");
			address = fragCom.getExtraString("address");
			phone = fragCom.getExtraString("phone");
			fax = fragCom.getExtraString("fax");
			email = fragCom.getExtraString("email");
			lat = fragCom.getExtraDouble("lat");
			lon = fragCom.getExtraDouble("lon");
			loaded = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_clinic_details, container, false);
		LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());
		setText(R.id.clinic_details_phone_label, langSel.getCd_phone());
		setText(R.id.clinic_details_schedule_label, langSel.getClinicSchedule());
		fragmentView.findViewById(R.id.clinic_details_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dial(phone);
			}
		});
		fragmentView.findViewById(R.id.clinic_details_fax).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dial(fax);
			}
		});
		fragmentView.findViewById(R.id.clinic_details_map_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMapButtonPress();
			}
		});
		// In "nearme" mode the reply usually comes later; if it came first, loaded is already true
		// and the clinic is drawn here.
		if (loaded)
			showClinic();
		return fragmentView;
	}

	/**
	 * Tries the network provider before GPS; both are last known fixes, so no new location request
	 * is made and an old fix may be used.
	 */
	private void findNearestClinic() {
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null)
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			// no location yet: offer the location settings, or go back to the menu
			new EnableLocationDialogFragment(new OnPostExecute() {
				@Override
				public void onPostExecute(String json) {
					getMainActivity().sm.showBehind();
				}
			}).show(getFragmentManager(), null);
			// Nothing loads, so loaded stays false and the screen keeps its empty fields.
			return;
		}
		final Location myLocation = location;
		LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());
		final ProgressDialog loadingDialog = ProgressDialog.show(getActivity(), "", langSel.getC_loadingNearMe(), true);
		new RestController(getActivity()).getClinicDetails(new OnPostExecute() {
			@Override
			public void onPostExecute(String response) throws JSONException {
				loadingDialog.cancel();
				ClinicInfo nearest = null;
				// A linear scan for the smallest distance in metres, starting from Float.MAX_VALUE
				// so the first clinic always wins its comparison. The strict less-than keeps the
				// earlier clinic on ties: distances 1200, 800 and 800 pick the second.
				float closestDistance = Float.MAX_VALUE;
				for (ClinicInfo ci : JsonProcessor.parseClinicDetails(response)) {
					Location clinicLocation = new Location("");
					clinicLocation.setLatitude(ci.getLat());
					clinicLocation.setLongitude(ci.getLon());
					float distance = clinicLocation.distanceTo(myLocation);
					if (distance < closestDistance) {
						closestDistance = distance;
						nearest = ci;
					}
				}
				// An empty list leaves nearest null and the screen unchanged.
				if (nearest != null) {
					clinicId = nearest.getClinicId();
					name = nearest.getClinicName();
					// One display line of street, house number and city, separated by ", ".
					address = nearest.getStreet() + ", " + nearest.getHouseNo() + ", " + nearest.getCity();
					phone = nearest.getPhoneNo();
					fax = nearest.getFaxNo();
					email = nearest.getEmail();
					lat = nearest.getLat();
					lon = nearest.getLon();
					loaded = true;
					// A fast reply can arrive before the view exists; onCreateView then draws from
					// these fields.
					if (fragmentView != null)
						showClinic();
				}
			}
		});
	}

	private void showClinic() {
		setText(R.id.clinic_details_name, name);
		setText(R.id.clinic_details_address, address);
		setText(R.id.clinic_details_phone, phone);
		// a JSON null fax reads as "null": the fax row stays empty then
		if (!"null".equals(fax))
			setText(R.id.clinic_details_fax, fax);
		setText(R.id.clinic_details_email, email);

		// The container is shared, so once it is loaded every clinic is served without another
		// request; the callback ignores its argument and reads the container again.
		if (ACIContainer.getACIContainer() != null) {
			showAdditionalInfo();
		} else {
			new RestController(getActivity()).loadAdditionalClinicInfo(new OnPostExecute() {
				@Override
				public void onPostExecute(String json) {
					showAdditionalInfo();
				}
			});
		}
	}

	private void showAdditionalInfo() {
		// A clinic with no entry in the container keeps empty schedule and picture areas.
		AdditionalClinicInfo aci = ACIContainer.getACIContainer().getAci(clinicId);
		if (aci == null)
			return;
		setText(R.id.clinic_details_schedule, aci.getClinicSchedule());
		setText(R.id.clinic_details_test_schedule, aci.getTestSchedule());
		LinearLayout pictures = (LinearLayout) fragmentView.findViewById(R.id.clinic_details_pictures);
		// Clears earlier pictures, so a repeated call does not add the images twice.
		pictures.removeAllViews();
		for (String url : aci.getPictures()) {
			ImageView iv = new ImageView(getActivity());
			// Each picture is 160 by 120 dp, which is 320 by 240 pixels at density 2.0; no_photo
			// shows until the download arrives.
			iv.setLayoutParams(new LinearLayout.LayoutParams(Util.getDPinPX(160), Util.getDPinPX(120)));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setPadding(2, 2, 2, 2);
			pictures.addView(iv);
			Downloads.setUrlDrawable(getActivity(), iv, url, R.drawable.no_photo, 10000000L, null);
		}
	}

	private void setText(int id, String text) {
		((TextView) fragmentView.findViewById(id)).setText(text);
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
	 */
	private void dial(String number) {
		Intent i = new Intent(Intent.ACTION_DIAL);
		i.setData(Uri.parse("tel:" + number));
		startActivity(i);
	}

	/**
	 * Writes the extras under the keys that ClinicMapFragment reads, then puts the map on top of
	 * the back stack.
	 */
	private void onMapButtonPress() {
		FragmentComunicator fragCom = (FragmentComunicator) getActivity();
		fragCom.putExtra("latitude", lat);
		fragCom.putExtra("longitude", lon);
		fragCom.putExtra("name", name);
		fragCom.putExtra("address", address);
		changeFragment(new ClinicMapFragment());
	}
}
