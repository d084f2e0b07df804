/*
 * A settings screen with three tappable rows: account login or logout, interface language, and
 * push notifications. State lives in preferences. The default SharedPreferences hold a ticket id
 * and a notification flag, both keyed with RestController.PATIENT_APPID, and the "login" file
 * holds the username. setTextFields loads that state into the loggedIn, notificationsEnabled and
 * username fields and renders every label. Each click handler writes preferences and then redraws,
 * either directly or through setTextFields, and login changes also call updateMenu on the
 * activity.
 */
package ro.lordevel.medicoverP.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.Data.VariablesAndLinks;
import ro.lordevel.medicoverP.DialogFragments.ChooserDialogFragment;
import ro.lordevel.medicoverP.DialogFragments.LoginDialogFragment;
import ro.lordevel.medicoverP.NewMain;
import ro.lordevel.medicoverP.R;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.REST.RestController;

public class SettingsFragment2_3 extends BaseFragment implements VariablesAndLinks {
    View fragmentView;
    /**
     * Index into languages of the shown language. Tapping an item in the chooser changes it, and
     * the chooser's second listener applies it.
     */
    int selected;
    String[] languages;
    String languageChooserMessage;
    /**
     * Loaded from preferences by setTextFields and flipped by the click handlers. They decide
     * whether a row tap logs out or logs in, and whether it turns notifications off or on.
     */
    boolean loggedIn, notificationsEnabled;
    String username;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());
        selected = langSel.getSelected();
        languages = langSel.getLanguages();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML layout parameters of the root are not resolved
        // against a container.
        fragmentView = inflater.inflate(R.layout.settings_preferences, null, false);

        setTextFields();

        setClickListeners();

        return fragmentView;
    }

    /**
     * Safe to call again: after a language change and after each notification tap, it relabels
     * every row and reloads the three state fields.
     */
    private void setTextFields() {

        TextView accountHeader = (TextView) fragmentView.findViewById(R.id.account_header);
        TextView loginKey = (TextView) fragmentView.findViewById(R.id.user_key);
        TextView loginValue = (TextView) fragmentView.findViewById(R.id.user_value);
        TextView languageKey = (TextView) fragmentView.findViewById(R.id.language_key);
        TextView languageValue = (TextView) fragmentView.findViewById(R.id.language_value);
        TextView notificationHeader = (TextView) fragmentView.findViewById(R.id.notification_header);
        TextView notificationKey = (TextView) fragmentView.findViewById(R.id.notification_key);
        TextView notificationValue = (TextView) fragmentView.findViewById(R.id.notification_value);

        LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());

        languageKey.setText(langSel.getSet_language());
        notificationKey.setText(langSel.getSet_notifications());
        accountHeader.setText(langSel.getSet_account());
        notificationHeader.setText(langSel.getSet_notifications());
        // selected must be a valid index into the array LanguageSelector returned.
        languageValue.setText(languages[selected]);
        languageChooserMessage = langSel.getSet_languageChooser();

        SharedPreferences loginPrefs = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        notificationsEnabled = prefs.getBoolean("Notifications_" + RestController.PATIENT_APPID, false);
        username = loginPrefs.getString("username", "noUsername");
        // A non-empty ticket id is the only test for being logged in. The username shown comes
        // from the separate "login" file and defaults to "noUsername".
        if (!"".equals(prefs.getString("TicketId_" + RestController.PATIENT_APPID, ""))) {
            loggedIn = true;
            loginValue.setText(langSel.getSet_logout());
            loginKey.setText(username);
        } else {
            loggedIn = false;
            loginValue.setText(langSel.getSet_login());
            loginKey.setText("Anonymous");
        }
        if (notificationsEnabled)
            notificationValue.setText(langSel.getSet_notificationsOn());
        else notificationValue.setText(langSel.getSet_notificationsOff());
    }

    private void setClickListeners() {
        LinearLayout login = (LinearLayout) fragmentView.findViewById(R.id.user_layout);
        LinearLayout language = (LinearLayout) fragmentView.findViewById(R.id.language_layout);
        LinearLayout notification = (LinearLayout) fragmentView.findViewById(R.id.notification_layout);

        final TextView loginKey = (TextView) fragmentView.findViewById(R.id.user_key);
        final TextView loginValue = (TextView) fragmentView.findViewById(R.id.user_value);
        final TextView languageValue = (TextView) fragmentView.findViewById(R.id.language_value);

        // The activity must be NewMain or this cast throws; the callbacks use it for updateMenu
        // and its support fragment manager.
        final NewMain main = (NewMain) getActivity();

        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());

                // Logout path: blanks the ticket, shows the login label and "Anonymous", then
                // wipes the default preferences.
                if (loggedIn) {
                    loggedIn = false;

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor edt = prefs.edit();
                    edt.putString("TicketId_" + RestController.PATIENT_APPID, "").commit();

                    loginValue.setText(langSel.getSet_login());
                    loginKey.setText("Anonymous");

                    // clear() removes every key in the default preferences, including the
                    // notification flag, so the next setTextFields shows notifications off. Only
                    // firstRun is written back, as false.
                    prefs.edit().clear().putBoolean("firstRun", false).commit();

                    main.updateMenu();
                } else {

                    // Login path: the dialog passes the raw server response to this callback, and
                    // isLoggedIn decides whether it succeeded.
                    LoginDialogFragment loginDialog = new LoginDialogFragment(main.getSupportFragmentManager(), new OnPostExecute() {

                        @Override
                        public void onPostExecute(String response) throws JSONException {
                            if (isLoggedIn(response)) {
                                Log.d(">>> SettingsFragment", "login succeeded");
                                loginValue.setText(langSel.getSet_logout());

                                SharedPreferences shPref = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);

                                // After a success, the username is read back from the "login"
                                // file, so it shows whatever was stored there during login.
                                username = shPref.getString("username", "noUsername");
                                loginKey.setText(username);

                                loggedIn = true;
                                main.updateMenu();
                            } else {
                                Log.d(">>> SettingsFragment" +
                                        "", "login failed");
                                Toast.makeText(getActivity(), "Login failed!", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    loginDialog.show(main.getSupportFragmentManager(), null);
                }
            }
        });

        language.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping an item only previews it in languageValue. The second listener applies
                // it with setLanguage, refreshes the activity menu and relabels this screen.
                ChooserDialogFragment dialog = new ChooserDialogFragment(languageChooserMessage, languages, selected, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                        languageValue.setText(languages[selected]);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        languageValue.setText(languages[selected]);
                        LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());
                        langSel.setLanguage(selected);
                        Log.d(">>> SettingsFragment", "changed language to " + selected);

                        NewMain main = (NewMain) getActivity();
                        main.updateMenu();

                        setTextFields();
                    }
                });
                // Back presses and outside taps do not close the chooser.
                dialog.setCancelable(false);
                LanguageSelector langSel = LanguageSelector.getLanguageSelector(getActivity());
                dialog.setPozitiveButtonText(langSel.getDone());
                dialog.show(main.getSupportFragmentManager(), null);
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Turning notifications off always succeeds and unregisters from GCM. Turning them
                // on happens only when logged in; otherwise the flag stays false.
                if (notificationsEnabled) {
                    notificationsEnabled = false;
                    GCMRegistrar.unregister(getActivity());

                } else {
                    if (loggedIn) {
                        // These checks throw if the device cannot use GCM or the manifest lacks
                        // the required entries; then notifications stay off.
                        try {
                            GCMRegistrar.checkDevice(getActivity());

                            GCMRegistrar.checkManifest(getActivity());
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            return;
                        }

                        // An empty registration id means there is no stored registration, so
                        // registration is started; a non-empty id is kept as is.
                        String regId = GCMRegistrar.getRegistrationId(getActivity());
                        Log.d("regID", "regID = " + regId);
                        if (regId.equals("")) {
                            GCMRegistrar.register(getActivity(), "YOUR_GCM_SENDER_ID");
                            Log.d("getRegistrationId", "getRegistrationId = " + GCMRegistrar.getRegistrationId(getActivity()));
                        } else {
                            Log.v("DEBUG", "Already registered");
                        }

                        // Set once the checks pass, without waiting for a registration id to
                        // arrive.
                        notificationsEnabled = true;
                    }
                }
                // The flag is saved on every tap, even when it stayed false because the user is
                // not logged in, and the row is then redrawn from preferences.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                prefs.edit().putBoolean("Notifications_" + RestController.PATIENT_APPID, notificationsEnabled).commit();

                setTextFields();
            }
        });
    }

    /**
     * Decides login success from a raw response. Null is failure, and text starting with "["
     * counts as success without parsing. Anything else must be a JSON object whose ErrorCode is 0:
     * {"ErrorCode":0} gives true and {"ErrorCode":4} gives false. Text that cannot be parsed, or a
     * missing ErrorCode key, throws a JSONException that is caught, giving false. The local
     * loggedIn shadows the field, so the field is left unchanged.
     */
    public boolean isLoggedIn(String response) {
        boolean loggedIn = false;
        if (response != null) {

            if (response.startsWith("["))
                loggedIn = true;
            else try {
                JSONObject json = new JSONObject(response);
                if (json.getInt("ErrorCode") == 0)
                    loggedIn = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return loggedIn;
    }
}
