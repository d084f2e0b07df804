/*
 * Tests the Settings screen of NewMain and the legal notice. The first run shown by Host.start
 * opens SettingsFragment2_3, and the settings helper waits for its view. login, submit and dialog
 * drive the login dialog, chooseLanguage drives the language dialog, and open taps a slide menu
 * item and waits for its fragment. The menu has 6 items while anonymous and 8 once a patient has
 * logged in, which shifts the item indexes.
 */
package ro.lordevel.medicoverP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ro.lordevel.medicoverP.Fragments.LegaleNoticeFragment;
import ro.lordevel.medicoverP.Fragments.SettingsFragment2_3;

/** Settings (account, language, notifications) and the legal notice, from NewMain's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * login waits for this menu item to appear, which shows that the patient roles were stored and
	 * the menu rebuilt.
	 */
	static final String PATIENT_ITEM = "Book an appointment";

	@Test
	public void patientLogsInThroughSettingsAndTheMenuGainsPatientItems() {
		NewMain main = Host.start();
		View settings = settings(main);
		login(main, settings, "patient", "patient123");
		// The user row joins the user name with the action it offers next.
		assertEquals("patient Log out", text(settings, R.id.user_layout));
		// Eight items: the six anonymous ones plus the patient items.
		assertEquals(8, Host.menu(main).size());
		assertNotEquals("", prefs(main).getString("TicketId_3", ""));
		// The first stored patient role, RoleId_3_0, is 6.
		assertEquals(6, prefs(main).getInt("RoleId_3_0", -1));
	}

	@Test
	public void wrongPasswordIsRefusedAndStaysLoggedOut() {
		NewMain main = Host.start();
		View settings = settings(main);
		settings.findViewById(R.id.user_layout).performClick();
		submit("patient", "wrong");
		// The failure comes back later, so the test waits for its toast.
		Host.waitFor(() -> "Login failed!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Anonymous Log in", text(settings, R.id.user_layout));
		assertEquals(6, Host.menu(main).size());
		assertEquals("", prefs(main).getString("TicketId_3", ""));
		// the next login dialog offers the name last typed
		settings.findViewById(R.id.user_layout).performClick();
		// The user field of the new dialog must hold the name typed at the failed login.
		assertEquals("patient", ((EditText) dialog().findViewById(R.id.login_popup_user)).getText().toString());
	}

	@Test
	public void logoutClearsTheSessionAndTheMenuLosesPatientItems() {
		NewMain main = Host.start();
		View settings = settings(main);
		login(main, settings, "patient", "patient123");
		// Tapping the user row while logged in logs out at once, with no dialog.
		settings.findViewById(R.id.user_layout).performClick();
		assertEquals("Anonymous Log in", text(settings, R.id.user_layout));
		assertEquals(6, Host.menu(main).size());
		assertEquals("", prefs(main).getString("TicketId_3", ""));
		assertEquals(0, prefs(main).getInt("RoleId_3_size", 0));
	}

	@Test
	public void languageChooserRelabelsSettingsAndTheMenu() {
		NewMain main = Host.start();
		View settings = settings(main);
		// Index 0 selects Romanian and 1 English, in the order of the Languages array that
		// chooseLanguage checks.
		chooseLanguage(settings, 0);
		assertEquals("Limba Română", text(settings, R.id.language_layout));
		assertEquals("Setări", Host.menu(main).get(4));
		chooseLanguage(settings, 1);
		assertEquals("Language English", text(settings, R.id.language_layout));
		assertEquals("Settings", Host.menu(main).get(4));
	}

	@Test
	public void notificationsTurnOnOnlyWhenLoggedInAndAreRemembered() {
		NewMain main = Host.start();
		View settings = settings(main);
		View row = settings.findViewById(R.id.notification_layout);
		// While anonymous, a tap leaves notifications off and Notifications_3 false.
		row.performClick();
		assertEquals("Notifications Off", Host.texts(row));
		assertFalse(prefs(main).getBoolean("Notifications_3", false));

		login(main, settings, "patient", "patient123");
		row.performClick();
		assertEquals("Notifications On", Host.texts(row));
		row.performClick();
		assertEquals("Notifications Off", Host.texts(row));
		// Turning notifications off leaves the GCM registration id empty, and turning them on
		// again sets one.
		assertEquals("", GCMRegistrar.getRegistrationId(main));
		row.performClick();
		assertNotEquals("", GCMRegistrar.getRegistrationId(main));
		// a new Settings screen (item 6 with the patient items) reads the choice back
		assertEquals("Notifications On", text(open(main, 6, SettingsFragment2_3.class).getView(), R.id.notification_layout));
	}

	@Test
	public void legalNoticeShowsTheTermsAndQueuesTheManual() {
		NewMain main = Host.start();
		settings(main); // the first run has switched to English
		// Item 5 is the legal notice in the anonymous menu.
		View notice = open(main, 5, LegaleNoticeFragment.class).getView();
		WebView web = (WebView) notice.findViewById(R.id.terms_and_cond_webview_id);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>Terms and conditions</h3>"));
		notice.findViewById(R.id.terms_and_cond_manual_button).performClick();
		DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		// One download request is queued, for the English manual, since the first run selected
		// English.
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals("http://www.clinic-portal.example/mediafiles/mobile/manual_en.pdf",
				shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
	}

	/** The Settings screen that the first run opens. */
	static View settings(NewMain main) {
		// The lambda returns the view only once the container holds a Settings fragment whose view
		// has been created.
		return Host.waitFor(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			return f instanceof SettingsFragment2_3 && f.getView() != null ? f.getView() : null;
		});
	}

	/** Taps the menu item at the given index and returns the screen it shows. */
	static <F extends Fragment> F open(NewMain main, int item, Class<F> type) {
		ListView lv = (ListView) main.findViewById(R.id.slidermenu_list);
		// The list has header rows, so the header count is added to turn a menu index into a list
		// position.
		lv.performItemClick(null, lv.getHeaderViewsCount() + item, 0);
		return Host.waitFor(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			return type.isInstance(f) && f.getView() != null ? type.cast(f) : null;
		});
	}

	static void login(NewMain main, View settings, String user, String password) {
		settings.findViewById(R.id.user_layout).performClick();
		submit(user, password);
		Host.waitFor(() -> Host.menu(main).contains(PATIENT_ITEM));
	}

	static void submit(String user, String password) {
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.login_popup_user)).setText(user);
		((EditText) d.findViewById(R.id.login_popup_password)).setText(password);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Taps the language row, checks that the chooser lists the languages and picks one. */
	static void chooseLanguage(View settings, int which) {
		settings.findViewById(R.id.language_layout).performClick();
		AlertDialog d = dialog();
		String[] names = settings.getResources().getStringArray(R.array.Languages);
		ListView list = d.getListView();
		assertEquals(names.length, list.getCount());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], list.getItemAtPosition(i));
		// The item's position and id are both which; the positive button then applies the choice,
		// and the wait ends when the dialog has closed.
		list.performItemClick(null, which, which);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> !d.isShowing());
	}

	static AlertDialog dialog() {
		// The lambda yields the latest dialog only once it is an AlertDialog that is showing.
		return Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				? (AlertDialog) ShadowDialog.getLatestDialog() : null);
	}

	static SharedPreferences prefs(NewMain main) {
		return PreferenceManager.getDefaultSharedPreferences(main);
	}

	static String text(View screen, int id) {
		return Host.texts(screen.findViewById(id));
	}
}
