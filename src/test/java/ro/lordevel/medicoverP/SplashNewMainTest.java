/*
 * Tests Splash and NewMain at start-up: the no-network dialog, the first run that logs in
 * publicly, loads the feed into the local database and ACIContainer and opens Settings in English,
 * the weekly feed reload, and the slide menu built from the stored roles. It also covers the home
 * toggle, the call center item and back-press-to-exit. Each test reads the application's default
 * preferences through the prefs field, and DAY is also used by OldMenusTest.
 */
package ro.lordevel.medicoverP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import ro.lordevel.medicoverP.Data.ACIContainer;
import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.Fragments.*;
import ro.lordevel.medicoverP.REST.RestController;

@RunWith(RobolectricTestRunner.class)
public class SplashNewMainTest {
	/**
	 * One day in milliseconds, 86 400 000; the L makes the product a long.
	 */
	static final long DAY = 24 * 3600 * 1000L;

	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void withoutNetworkSplashOffersExitOrSettings() {
		Host.server();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected mobile network makes Splash show its no-network dialog.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The neutral button starts only the system settings intent and leaves Splash open; the
		// positive button then finishes it without any public login.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(splash).getNextStartedActivity();
		assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertEquals("", prefs.getString("TicketId_" + RestController.PUBLIC_APPID, ""));
	}

	@Test
	public void firstStartLogsInLoadsFeedAndOpensSettingsInEnglish() {
		NewMain main = Host.start();
		assertNotEquals("", prefs.getString("TicketId_" + RestController.PUBLIC_APPID, ""));
		// The public login stores id 1000 and the single role 1.
		assertEquals(1000, prefs.getInt("Id_" + RestController.PUBLIC_APPID, 0));
		assertEquals(1, prefs.getInt("RoleId_" + RestController.PUBLIC_APPID + "_0", 0));
		assertTrue(prefs.getLong("RssLastUpdate", 0) > System.currentTimeMillis() - DAY);
		// The feed fills both stores with three entries.
		assertEquals(3, UdevDatabaseManagement.getInstance().getDoctorList("", -1, -1).size());
		assertEquals(3, ACIContainer.getACIContainer().getAci().length);
		assertTrue(shown(main) instanceof SettingsFragment2_3);
		// Selection 1 is English.
		assertEquals(1, LanguageSelector.getLanguageSelector(main).getSelected());
		assertFalse(prefs.getBoolean("firstRun", true));
	}

	@Test
	public void feedIsReloadedOnlyWhenOlderThanAWeek() {
		// fresh feed, no ticket: the public login alone leads on
		long fresh = System.currentTimeMillis() - 6 * DAY;
		prefs.edit().putLong("RssLastUpdate", fresh).commit();
		Host.start();
		assertEquals(fresh, prefs.getLong("RssLastUpdate", 0));
		assertNotEquals("", prefs.getString("TicketId_" + RestController.PUBLIC_APPID, ""));

		// stale feed, ticket kept: the feed alone leads on
		prefs.edit().putLong("RssLastUpdate", System.currentTimeMillis() - 8 * DAY).commit();
		Host.start();
		assertTrue(prefs.getLong("RssLastUpdate", 0) > System.currentTimeMillis() - DAY);
		assertEquals(3, UdevDatabaseManagement.getInstance().getDoctorList("", -1, -1).size());
	}

	@Test
	public void menuFollowsRolesAndEachItemOpensItsScreen() {
		final NewMain main = Host.start();
		final AtomicReference<String> reply = new AtomicReference<String>();
		// The login is made directly rather than through Settings, so updateMenu is called by
		// hand.
		new RestController(main).login("patient", "patient123", RestController.PATIENT_APPID, false, json -> reply.set(json));
		Host.waitFor(() -> reply.get());
		main.updateMenu();
		LanguageSelector lang = LanguageSelector.getLanguageSelector(main);
		List<String> menu = Host.menu(main);
		assertEquals(Arrays.asList(lang.getMakeAppointment(), lang.getCancelAppointment(), lang.getWhosWho()), menu.subList(0, 3));
		List<Class<?>> screens = Arrays.<Class<?>>asList(MakeAppointmentFragment.class, PatientAppointmentsFragment.class,
				DocSearchFragment.class, ClinicListFragment.class, ClinicDetailsFragment.class, ContactFragment2.class,
				SettingsFragment2_3.class, LegaleNoticeFragment.class);
		assertEquals(screens.size(), menu.size());
		ListView lv = (ListView) main.findViewById(R.id.slidermenu_list);
		for (int i = 0; i < screens.size(); i++) {
			// The slide menu is reopened before each tap; position i + 1 skips one header row, and
			// each choice must close the menu and leave exactly one back stack entry.
			main.sm.showBehind();
			lv.performItemClick(null, i + 1, 0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screens.get(i), shown(main).getClass());
			assertFalse(main.sm.isBehindShowing());
			assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
		}
		// a controller's empty answer shows the last chosen screen again
		main.controllerCall("", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LegaleNoticeFragment.class, shown(main).getClass());
		// the grid menu's screen takes its own view
		main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new MenuFragment()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main).getView().findViewById(R.id.slider_gridview).isShown());

		// A role count of 0 drops the patient items: Who's who comes first again and the menu is
		// back to 6.
		prefs.edit().putInt("RoleId_" + RestController.PATIENT_APPID + "_size", 0).commit();
		main.updateMenu();
		assertEquals(lang.getWhosWho(), Host.menu(main).get(0));
		assertEquals(6, Host.menu(main).size());
	}

	@Test
	public void homeToggleCallCenterAndBack() {
		// With firstRun false the start shows TestFragment2 with the slide menu open, and home
		// toggles it.
		prefs.edit().putBoolean("firstRun", false).commit();
		NewMain main = Host.start();
		assertTrue(shown(main) instanceof TestFragment2);
		assertTrue(main.sm.isBehindShowing());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertFalse(main.sm.isBehindShowing());
		shadowOf(main).clickMenuItem(android.R.id.home);
		assertTrue(main.sm.isBehindShowing());

		shadowOf(main).clickMenuItem(R.id.homepage_callcenter);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());

		// With the menu hidden, the first back opens it with no toast, the second shows the exit
		// toast and the third finishes.
		main.sm.showAbove();
		main.onBackPressed();
		assertTrue(main.sm.isBehindShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertEquals("Press back to exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	static Fragment shown(NewMain main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}
}
