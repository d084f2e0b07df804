/*
 * Gives its screens typed access to the NewMain host and a shortcut to its fragment switch; any
 * other host class makes the cast throw.
 */
package ro.lordevel.medicoverP.Fragments;

import android.support.v4.app.Fragment;

import ro.lordevel.medicoverP.NewMain;

/**
 * Base of the screens hosted by NewMain.
 */
public class BaseFragment extends Fragment {

	public NewMain getMainActivity() {
		return (NewMain) getActivity();
	}

	// shows f in NewMain's content area, on top of the back stack
	public void changeFragment(Fragment f) {
		getMainActivity().changeFragment(f);
	}
}
