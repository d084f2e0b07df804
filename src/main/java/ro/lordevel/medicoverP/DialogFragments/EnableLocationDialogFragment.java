/*
 * Asks the user to turn on location and offers a shortcut to the system location settings. The
 * positive button only launches that settings screen and tells the caller nothing; the negative
 * button runs the caller's OnPostExecute with null so it can carry on without location.
 */
package ro.lordevel.medicoverP.DialogFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import org.json.JSONException;

import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.REST.OnPostExecute;

@SuppressLint("ValidFragment")
public class EnableLocationDialogFragment extends DialogFragment {
	/**
	 * Called with a null response and without a null check, so it must be provided.
	 */
	OnPostExecute negativeAction;

	public EnableLocationDialogFragment(OnPostExecute negativeAction) {
		this.negativeAction = negativeAction;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());
		builder.setMessage(langSel.getGps_dialogContent());
		builder.setTitle(langSel.getGps_dialogTitle());
		builder.setPositiveButton(langSel.getGps_dialogSettings(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Opens the settings screen and returns; any change the user makes there is not
				// reported back through this fragment.
				enableLocationSettings();
			}
		});
		builder.setNegativeButton(langSel.getLd_negativeButton(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					negativeAction.onPostExecute(null);
				} catch (JSONException e) {
					// A JSONException from the action is only logged, and the dialog still closes.
					e.printStackTrace();
				}
			}
		});
		return builder.create();
	}

	private void enableLocationSettings() {
		Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(settingsIntent);
	}
}
