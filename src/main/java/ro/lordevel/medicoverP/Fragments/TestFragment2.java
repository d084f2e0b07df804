/*
 * Inflates the home layout and nothing more; it keeps no state and binds no listeners.
 */
package ro.lordevel.medicoverP.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ro.lordevel.medicoverP.R;

/**
 * NewMain's home screen, shown under the menu at start.
 */
public class TestFragment2 extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_test2, container, false);
	}
}
