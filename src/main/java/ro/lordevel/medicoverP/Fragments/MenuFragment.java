/*
 * Shows a grid menu and, when an item is tapped, turns the tapped position into one of six screens
 * and opens it. The click handler first pops the back stack down to the entry named Home. It then
 * shifts the position past the grid entries hidden by three preference flags and picks a fragment
 * for the resulting index. The fragment is opened directly in dummy mode or when a per-app
 * preference string is non-empty. Otherwise it is kept in toShow and the activity is asked to show
 * dialog 0.
 */
package ro.lordevel.medicoverP.Fragments;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import ro.lordevel.medicoverP.Adapters.SliderAdapter;
import ro.lordevel.medicoverP.Data.GridData;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.REST.RestController;
import ro.lordevel.medicoverP.StaticVars;

public class MenuFragment extends BaseFragment {

	GridView gv;
	/**
	 * Holds the mapped menu index, set only on the non-dummy path that opens the fragment
	 * directly; it stays -1 until then.
	 */
	int gridItemClicked = -1;
	Dialog progressDialog = null;
	/**
	 * Holds the chosen fragment while dialog 0 is shown instead of navigating; it may be null for
	 * an unmapped index.
	 */
	Fragment toShow;
	static String HOME_FRAGMENT = "Home";
	/**
	 * Selects which stored preference key (suffix after the underscore) decides whether navigation
	 * happens directly.
	 */
	int appId = RestController.DOCTOR_APPID;
	View fragmentView;
	boolean secondclick = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragmentView = inflater.inflate(R.layout.activity_slider, container, false);

		gv = (GridView) fragmentView.findViewById(R.id.slider_gridview);
		ArrayList<GridData> data = new ArrayList<GridData>();
		SliderAdapter sliderAdapter = new SliderAdapter(this.getActivity(),
				data);

		final FragmentComunicator activity = (FragmentComunicator) (this
				.getActivity());

		gv.setAdapter(sliderAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Popping inclusively to the Home entry drops screens opened by earlier menu picks
				// before the new one is added.
				clearFragmentBackStack();
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getActivity());
				// Each visibility flag defaults to true when the preference has never been set.
				boolean bDoctors = prefs.getBoolean(
						getString(R.string.pref_show_doctors), true);
				boolean bPatients = prefs.getBoolean(
						getString(R.string.pref_show_patients), true);
				boolean bCorporate = prefs.getBoolean(
						getString(R.string.pref_show_corporate), true);

				// Map the visible grid position to the full menu index,
				// skipping the sections hidden in the preferences
				if (bDoctors) {
					// Worked examples: all three flags true leaves position unchanged; only the
					// third false moves visible 3 to index 4 (ClinicListFragment); only the first
					// false moves visible 0 to index 1 (DocSearchFragment).
					if (bPatients) {
						if (!bCorporate) {
							if (position > 2) {
								position++;
							}
						}
					} else {
						if (bCorporate) {
							if (position > 1) {
								position++;
							}
						} else {
							position = position + 2;
						}
					}
				} else {
					if (bPatients) {
						if (bCorporate) {
							position++;
						} else {
							position = position + 2;
						}
					} else {
						if (bCorporate) {
							position = position + 2;
						} else {
							position = position + 3;
						}
					}
				}

				Fragment fragment = null;
				FragmentComunicator fragCom = (FragmentComunicator) getActivity();
				// Resetting nearme to false first means only case 5 sends it as true.
				fragCom.putExtra("nearme", false);

				switch (position) {
				case 0:
					fragment = new ReferPatientFragment();
					break;
				case 1:
					fragment = new DocSearchFragment();
					break;
				case 2:
					fragment = new DoctorScheduleIntervalFragment();
					// Cases 2 and 3 open the same fragment class and differ only in the OT extra.
					fragCom.putExtra("OT", false);
					break;
				case 3:
					fragment = new DoctorScheduleIntervalFragment();
					fragCom.putExtra("OT", true);
					break;
				case 4:
					fragment = new ClinicListFragment();
					break;
				case 5:
					fragCom.putExtra("nearme", true);
					fragment = new ClinicDetailsFragment();
					break;
				// Any index outside 0 to 5 leaves fragment null, so neither direct branch
				// navigates.
				default:

				}

				if (StaticVars.DUMMY_MODE) {
					if (fragment != null) {
						changeFragment(fragment);
					}
				} else {
					// A missing key and an empty stored string both take the dialog branch.
					if (!"".equals(prefs.getString("TicketId_" + appId, ""))) {
						gridItemClicked = position;
						if (fragment != null) {
							changeFragment(fragment);
						}
					} else {
						toShow = fragment;
						getActivity().showDialog(0);
					}
				}
			}
		});
		return fragmentView;
	}

	public void clearFragmentBackStack() {
		// Clearing the back stack also resets secondclick to false.
		secondclick = false;
		FragmentManager fragMan = getFragmentManager();
		fragMan.popBackStack(HOME_FRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

}
