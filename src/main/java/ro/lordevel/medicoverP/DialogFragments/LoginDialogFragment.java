/*
 * A patient login dialog that pre-fills the username and password saved in the "login"
 * preferences, saves what was typed when the positive button is pressed, and then calls
 * RestController.login. A progress dialog covers the request and is cancelled in the login
 * callback, just before the server response is handed on to the caller's OnPostExecute. The
 * negative button runs a no-op listener unless setNegativeButton replaces it first.
 */
package ro.lordevel.medicoverP.DialogFragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;

import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.REST.RestController;

@SuppressLint("ValidFragment")
public class LoginDialogFragment extends DialogFragment {

	OnPostExecute onPostExecute;
	FragmentManager fm;
	/**
	 * The default does nothing beyond the dismissal every AlertDialog button causes.
	 */
	android.content.DialogInterface.OnClickListener negativeOnClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	public LoginDialogFragment(FragmentManager fm, OnPostExecute onPostExec) {
		this.fm = fm;
		onPostExecute = onPostExec;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());

		LayoutInflater factory = LayoutInflater.from(getActivity());

		final View loginView = factory.inflate(R.layout.login_popup, null);
		View loginViewTitle = factory.inflate(R.layout.login_popup_title, null);
		EditText usernameET = (EditText) loginView.findViewById(R.id.login_popup_user);
		EditText passwordET = (EditText) loginView.findViewById(R.id.login_popup_password);
		usernameET.setHint(langSel.getLd_usernameHint());
		passwordET.setHint(langSel.getLd_passwordHint());

		SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		// Fields are pre-filled only when a non-empty username is stored; the password is restored
		// together with it.
		if (!"".equals(sp.getString("username", ""))) {
			usernameET.setText(sp.getString("username", ""));
			passwordET.setText(sp.getString("password", ""));
		}
		TextView tv = (TextView) loginViewTitle.findViewById(R.id.popup_text_title);
		tv.setText(langSel.getLd_titlePatient());
		builder.setCustomTitle(loginViewTitle);

		builder.setView(loginView);

		builder.setTitle(langSel.getLd_title());

		builder.setPositiveButton(langSel.getLd_positiveButton(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The fields are found again through loginView when the button is clicked, so the
				// values read are whatever the user has typed by then.
				EditText form = (EditText) loginView.findViewById(R.id.login_popup_user);
				final String username = form.getText().toString();
				form = (EditText) loginView.findViewById(R.id.login_popup_password);
				String password = form.getText().toString();

				// remember the username and password for the next login
				SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
				SharedPreferences.Editor edt = sp.edit();
				edt.putString("password", password);
				edt.putString("username", username);
				// commit writes synchronously, so the values are saved before the login request
				// starts, whether or not it succeeds.
				edt.commit();

				// The spinner is indeterminate; it is closed only by the login callback.
				final ProgressDialog loginDialog = ProgressDialog.show(getActivity(), "", langSel.getLd_loading(), true);
				RestController restController = new RestController(getActivity());
				// The arguments pass PATIENT_APPID and true as given; only the callback below is
				// defined here.
				restController.login(username, password, RestController.PATIENT_APPID, true, new OnPostExecute() {
					@Override
					public void onPostExecute(String response) throws JSONException {
						// The spinner is cancelled before the caller's callback runs, so the
						// callback can show new UI without the spinner on top.
						loginDialog.cancel();
						onPostExecute.onPostExecute(response);
					}
				});
			}
		});
		builder.setNegativeButton(langSel.getLd_negativeButton(), negativeOnClick);
		return builder.create();
	}

	/**
	 * Must be called before the dialog is created, because onCreateDialog reads this field only
	 * once.
	 */
	public void setNegativeButton(android.content.DialogInterface.OnClickListener onClickListener) {
		this.negativeOnClick = onClickListener;

	}

}
