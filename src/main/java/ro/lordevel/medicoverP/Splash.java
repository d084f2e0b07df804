/*
 * Startup screen that, outside dummy mode, sets up push registration, a public login session and a
 * fresh RSS cache before opening NewMain. Two flags, rssLoaded and loggedIn, join the asynchronous
 * work: controllerCall and onRssLoaded each set their own flag and open NewMain only if the other
 * is already set, so whichever finishes last launches it. A stored ticket counts as already logged
 * in and RSS newer than a week counts as already loaded, so either wait can be skipped. Without a
 * network connection, startup stops at a dialog.
 */
package ro.lordevel.medicoverP;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gcm.GCMRegistrar;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.mcsoxford.rss.RSSItem;

import ro.lordevel.medicoverP.Data.VariablesAndLinks;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.REST.RestController;
import ro.lordevel.medicoverP.WSClient.IControllerCallback;
import ro.lordevel.medicoverP.rss.IRssLoadedListener;
import ro.lordevel.medicoverP.rss.RssLoader;

/**
 * Implements the RSS and controller listener interfaces so it can be passed to RssLoader and
 * RestController as the target of their callbacks.
 */
public class Splash extends Activity implements IRssLoadedListener, IControllerCallback,VariablesAndLinks {
	/**
	 * Holds "RSS is stale" until onCreate clears it before loading (or sets it when no load is
	 * needed), then becomes true in onRssLoaded.
	 */
	boolean rssLoaded;
	/**
	 * Becomes true from a stored ticket in onCreate or when controllerCall runs.
	 */
	boolean loggedIn;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In dummy mode no network, push or RSS work happens and no layout is set; NewMain starts
        // at once.
        if (StaticVars.DUMMY_MODE) {
            loadingComplete();
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            RestController rest = new RestController(this);
            rest.loadAdditionalClinicInfo();

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash);


            // Make sure the device has the proper dependencies.
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            String regId = GCMRegistrar.getRegistrationId(this);

            Log.d("regID", "regID = " + regId);

            // An empty id means the device has no push registration yet; only an id that already
            // exists is sent to the server through rest.register.
            if (regId.equals("")) {
                // Automatically registers application on startup.
                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
                Log.d("getRegistrationId", "getRegistrationId = " + GCMRegistrar.getRegistrationId(this));
            }else {

                Log.v("DEBUG", "Already registered");
                rest.register(RestController.PUBLIC_APPID,regId);


            }

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The ticket is stored per public app id; the empty default means no session was
            // saved.
            String ticketID = sharedPreferences.getString("TicketId_" + RestController.PUBLIC_APPID, "");

            loggedIn = false;

            // The week is 7*24*3600*1000 = 604,800,000 ms, which still fits in an int before it is
            // added to the long timestamp; with lastUpdate at its default 0, any current time is
            // larger, so a first run always reloads.
            long lastUpdate = sharedPreferences.getLong("RssLastUpdate", 0);
            Calendar currentTime = Calendar.getInstance();

            // RSS is reloaded when the last update is older than one week
            rssLoaded = currentTime.getTimeInMillis() > (lastUpdate + 7 * 24 * 3600 * 1000);


            Log.d("Splash", "rssLoaded = " + rssLoaded);
            Log.d("Splash", "lastUpdate = " + lastUpdate);
            Log.d("Splash", "currentTime = " + currentTime.getTimeInMillis());
            Log.d("Splash", "ticketID present = " + !ticketID.equals(""));
            Log.d("Splash", "firstRun = " + sharedPreferences.getBoolean("firstRun", true));


            if (!(ticketID).equals(""))
                loggedIn = true;
            // Without a connection a dialog is shown and the rest of startup is skipped; public
            // login runs only when no ticket is stored, and its callback ends by calling
            // controllerCall.
            if (checkNetworkAvailability()) {if (("").equals(ticketID)) {
                loggedIn = false;
                RestController restController = new RestController(Splash.this);
                restController.loginPublic(new OnPostExecute() {
                    @Override
                    public void onPostExecute(String stringResult) throws JSONException {
                        GCMRegistrar.checkDevice(Splash.this);
                        GCMRegistrar.checkManifest(Splash.this);
                        String regId = GCMRegistrar.getRegistrationId(Splash.this);

                        Log.d("regID", "regID = " + regId);

                        if (regId.equals("")) {
                            // Automatically registers application on startup.
                            GCMRegistrar.register(Splash.this, "YOUR_GCM_SENDER_ID");
                            Log.d("getRegistrationId", "getRegistrationId = " + GCMRegistrar.getRegistrationId(Splash.this));
                        }else {
                            Log.v("DEBUG", "Already registered");

                        }
                        controllerCall(null, null);
                    }
                });
            }
                UdevDatabaseManagement dbManagement = UdevDatabaseManagement.getInstance();
                dbManagement.setContext(this);
                if (rssLoaded) {
                    // Cleared so that onRssLoaded, not this branch, marks the RSS as ready.
                    rssLoaded = false;
                    dbManagement.createDatabase();
                    Log.d("Splash", "loading RSS...");
                    RssLoader rssLoader = new RssLoader(this, this);
                    rssLoader.startLoadingDefaultRss();
                } else {
                    // Fresh RSS counts as ready; with a stored ticket NewMain opens now, otherwise
                    // it opens once login reaches controllerCall.
                    rssLoaded = true;
                    if (loggedIn)
                        loadingComplete();
                }

            }
        }
    }

    private boolean checkNetworkAvailability() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Setting Dialog Title
            alertDialog.setTitle("Please turn on mobile data");

            // Setting "Exit" Button
            alertDialog.setPositiveButton("Exit",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.cancel();
                        }
                    });

            alertDialog.setNeutralButton("Settings",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                           Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                           // NO_HISTORY keeps the settings screen off the back stack once the user
                           // leaves it.
                           intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                           startActivity(intent);
                        }
                    });
            alertDialog.show();
        }
        // Reached only without a connection; the check runs only from onCreate, so coming back
        // from settings does not retry startup.
        return false;
    }


	private void loadingComplete() {
		// Splash is not finished here, so it stays beneath NewMain on the back stack.
		Intent i = new Intent(this, NewMain.class);
		startActivity(i);
	}

    /**
     * The callerId and response are ignored; this only records that login completed.
     */
    @Override
    public void controllerCall(String callerId, Object response) {
        loggedIn = true;
        // While RSS is still loading, onRssLoaded opens NewMain later instead.
        if (rssLoaded) {
            loadingComplete();
        }
    }


    @Override
    public void onRssLoaded(List<RSSItem> result) {
        Calendar currentTime = Calendar.getInstance();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This timestamp is what onCreate compares against the one-week limit on the next start.
        editor.putLong("RssLastUpdate", currentTime.getTimeInMillis());
        editor.putBoolean("FirstRun", false);
        editor.commit();
        rssLoaded = true;

        // Without a session yet, NewMain is opened from controllerCall instead.
        if (loggedIn)
            loadingComplete();
    }
}
