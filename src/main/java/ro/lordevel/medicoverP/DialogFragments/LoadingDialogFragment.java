/*
 * Shows a spinning, indeterminate progress dialog that the back key cannot dismiss, so the code
 * that shows the fragment must also dismiss it.
 */
package ro.lordevel.medicoverP.DialogFragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class LoadingDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(false);
		loadingDialog.setMessage("Loading");
		return loadingDialog;
	}
}
