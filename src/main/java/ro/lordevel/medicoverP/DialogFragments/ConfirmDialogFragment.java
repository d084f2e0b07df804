/*
 * A yes/no dialog with a caller-supplied title and message, with button labels from the
 * LanguageSelector. Each button calls its OnPostExecute callback with a null response, reusing the
 * REST callback type as a plain action.
 */
package ro.lordevel.medicoverP.DialogFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.json.JSONException;

import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.REST.OnPostExecute;

@SuppressLint("ValidFragment")
public class ConfirmDialogFragment extends DialogFragment {

	OnPostExecute pozitiveAction;
	OnPostExecute negativeAction;
	String message;
	String title;

	public ConfirmDialogFragment(String title,String message, OnPostExecute pozitiveAction, OnPostExecute negativeAction) {
		// Both actions are called without a null check, so both must be provided.
		this.pozitiveAction = pozitiveAction;
		this.negativeAction = negativeAction;
		this.message = message;
		this.title=title;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(langSel.getYes(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The null argument means the callback must not expect a server response here.
					pozitiveAction.onPostExecute(null);
				} catch (JSONException e) {
					// A JSONException from the action is only logged; the dialog closes either
					// way.
					e.printStackTrace();
				}
			}
		});
		builder.setNegativeButton(langSel.getNo(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					negativeAction.onPostExecute(null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return builder.create();
	}
}
