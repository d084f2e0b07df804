/*
 * Callback contract for views that forward radio button presses.
 */
package ro.lordevel.medicoverP.Fragments;

import android.view.View;

public interface RadioButtons {

	public void onRadioButtonPress(View v);
}
