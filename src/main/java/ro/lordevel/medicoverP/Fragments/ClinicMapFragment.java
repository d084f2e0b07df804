/*
 * Shows a clinic's name, address and coordinates, all read from the host's extras.
 * ClinicDetailsFragment.onMapButtonPress writes them just before switching here, so the keys
 * "latitude", "longitude", "name" and "address" must match on both sides.
 */
package ro.lordevel.medicoverP.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ro.lordevel.medicoverP.R;

/**
 * The map of the place in the "latitude" and "longitude" extras, with its name and address from the
 * "name" and "address" extras.
 */
public class ClinicMapFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_clinic_map, container, false);
		FragmentComunicator fragCom = (FragmentComunicator) getActivity();
		((TextView) fragmentView.findViewById(R.id.clinic_map_name)).setText(fragCom.getExtraString("name"));
		((TextView) fragmentView.findViewById(R.id.clinic_map_address)).setText(fragCom.getExtraString("address"));
		// the map stand-in draws no map: it marks the place by its coordinates
		((TextView) fragmentView.findViewById(R.id.clinic_map_place)).setText(fragCom.getExtraDouble("latitude") + ", " + fragCom.getExtraDouble("longitude"));
		// Nothing is kept in fields: each onCreateView reads the extras again and shows whatever
		// they hold at that moment.
		return fragmentView;
	}
}
