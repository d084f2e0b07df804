/*
 * Exercises the older Main activity path, where every screen is its own activity and Host.follow
 * hops from one to the next, instead of NewMain's fragments. tap clicks a list row by building the
 * row view from the adapter and passing it with the position as both position and id. login uses
 * tap to open the login dialog, then fills it and confirms. Tests that need data call Host.server
 * first. The last test also builds GeneralInfoList and GeneralInfoSelect straight from an intent
 * whose "result" extra is "[]".
 */
package ro.lordevel.medicoverP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	static void tap(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		// The row view comes from getView with no convertView, so a click listener that reads the
		// clicked view gets a fully built row.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	static List<String> rows(Main main) {
		ListView lv = (ListView) main.findViewById(R.id.app_list);
		List<String> texts = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++)
			texts.add(Host.texts(lv.getAdapter().getView(i, null, lv)));
		return texts;
	}

	/** Taps Main's row, types into the login dialog it shows and presses Login. */
	static void login(Main main, int row, String user, String password) {
		tap(main, R.id.app_list, row);
		// The dialog is taken as the latest one shown, so it must be the one this tap just opened.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.login_popup_user)).setText(user);
		((EditText) d.findViewById(R.id.login_popup_password)).setText(password);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void doctorLogsInFromTheRowWhichThenOpensDoctorList() {
		Host.server();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Row 1 is the Doctors row; a wrong password comes first.
		login(main, 1, "doctor", "wrong");
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		// The refusal is a second AlertDialog, found by waiting until the latest dialog is no
		// longer the login form.
		AlertDialog refused = Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != form ? ShadowAlertDialog.getLatestAlertDialog() : null);
		assertEquals("Wrong username or password", shadowOf(refused).getTitle().toString());
		login(main, 1, "doctor", "doctor123");
		// A successful login shows up as RoleId_2 stored in the default shared preferences; after
		// that, tapping the same row starts DoctorList instead of asking again.
		Host.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(main).contains("RoleId_2"));
		tap(main, R.id.app_list, 1);
		Host.follow(main, DoctorList.class);
	}

	@Test
	public void commonMenuOpensAboutTermsAndSettingsWhichHideMainsRows() {
		ActivityController<Main> mc = Robolectric.buildActivity(Main.class).setup();
		Main main = mc.get();
		assertEquals("[Doctors, Patients, Corporate clients, Clinics]", rows(main).toString());
		// Main is paused while other screens are in front; after resume its rows must reflect the
		// changed settings.
		mc.pause();
		GeneralInfoSelect screen = Robolectric.buildActivity(GeneralInfoSelect.class).setup().get();
		// About, terms and settings are all reached from GeneralInfoSelect's menu, and each follow
		// takes the intent that item started.
		shadowOf(screen).clickMenuItem(R.id.base_dropdown_about);
		assertTrue(text(Host.follow(screen, AboutActivity.class), R.id.about_version).endsWith("1.0"));
		shadowOf(screen).clickMenuItem(R.id.base_dropdown_terms);
		Host.follow(screen, TermsAndCondActivity.class);
		shadowOf(screen).clickMenuItem(R.id.base_dropdown_settings);
		SettingsActivity settings = Host.follow(screen, SettingsActivity.class);
		tap(settings, android.R.id.list, 0);
		// The taps on preferences 0 and 2 leave Main with only Patients and Clinics once it
		// resumes.
		tap(settings, android.R.id.list, 2);
		mc.resume();
		assertEquals("[Patients, Clinics]", rows(main).toString());
		// the carousel above the rows opens nothing
		android.app.Dialog before = ShadowAlertDialog.getLatestDialog();
		// Position 0 is a header view, so the tap shows no dialog and the latest dialog stays the
		// same object.
		tap(main, R.id.app_list, 0);
		assertSame(before, ShadowAlertDialog.getLatestDialog());
		// the rows left still do their own jobs: the first asks a patient to log in
		tap(main, R.id.app_list, 1);
		assertEquals("Pacient Login", Host.texts(ShadowAlertDialog.getLatestDialog().findViewById(R.id.popup_text_title)));
	}

	@Test
	public void clinicsRowReachesAClinicsDetailsAndMap() {
		Host.server();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Position 4 is Clinics: the header, then the first three rows.
		tap(main, R.id.app_list, 4);
		GeneralInfoSelect select = Host.follow(main, GeneralInfoSelect.class);
		// Row 0 of the select screen opens the clinic list; row 1 is near me, used in the next
		// test.
		tap(select, R.id.select_list, 0);
		GeneralInfoList list = Host.follow(select, GeneralInfoList.class);
		assertEquals("Northport Riverside Clinic", Host.texts(((ListView) list.findViewById(R.id.general_info_listview))
				.getAdapter().getView(1, null, null)));
		tap(list, R.id.general_info_listview, 1);
		GeneralInfoDetails details = Host.follow(list, GeneralInfoDetails.class);
		// This screen writes the address without the comma before the number, unlike the fragment
		// screens.
		assertEquals("River Lane 5A, Northport", text(details, R.id.general_details_address));
		assertEquals("riverside@clinic.example", text(details, R.id.general_details_email));
		// isShown is true only if the view and all its ancestors are visible.
		assertTrue(details.findViewById(R.id.pageviewer).isShown());
		details.findViewById(R.id.general_details_number2).performClick();
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:0210 000 202", dial.getAction() + " " + dial.getData());
		((android.view.ViewGroup) details.findViewById(R.id.general_details_address).getParent()).getChildAt(2).performClick();
		GeneralInfoMap map = Host.follow(details, GeneralInfoMap.class);
		assertEquals("Northport Riverside Clinic River Lane 5A, Northport",
				text(map, R.id.clinic_map_name) + " " + text(map, R.id.clinic_map_address));
	}

	@Test
	public void nearMeOpensTheNearestClinic() {
		Host.server();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		tap(main, R.id.app_list, 4);
		GeneralInfoSelect select = Host.follow(main, GeneralInfoSelect.class);
		tap(select, R.id.select_list, 1);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(46.77);
		here.setLongitude(23.6);
		// simulateLocation delivers an update to the screen's listeners, since this screen waits
		// for a location to arrive.
		shadowOf((LocationManager) select.getSystemService(Activity.LOCATION_SERVICE))
				.simulateLocation(here);
		GeneralInfoDetails details = Host.follow(select, GeneralInfoDetails.class);
		// A position at 46.77, 23.6 makes the Lakeside clinic the nearest one.
		assertEquals("Birch Avenue 40, Lakeside", text(details, R.id.general_details_address));
	}

	@Test
	public void noClinicsOrNoneNearCloseTheirScreensCleanly() {
		Intent none = new Intent().putExtra("result", "[]");
		GeneralInfoList list = Robolectric.buildActivity(GeneralInfoList.class, none).setup().get();
		assertEquals(0, ((ListView) list.findViewById(R.id.general_info_listview)).getCount());
		GeneralInfoSelect select = Robolectric.buildActivity(GeneralInfoSelect.class, none).setup().get();
		tap(select, R.id.select_list, 1);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		LocationManager lm = (LocationManager) select.getSystemService(Activity.LOCATION_SERVICE);
		// A new Location has latitude and longitude 0; with no clinics loaded, the dialog that
		// near-me showed must be closed once the looper has idled.
		shadowOf(lm).simulateLocation(here);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());

		// no clinic within reach of a user far away: the details screen still opens
		Host.server();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		tap(main, R.id.app_list, 4);
		select = Host.follow(main, GeneralInfoSelect.class);
		tap(select, R.id.select_list, 1);
		// The same Location is reused with far-off coordinates; follow only checks that
		// GeneralInfoDetails was started.
		here.setLatitude(-33.87);
		here.setLongitude(151.2);
		shadowOf((LocationManager) select.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(here);
		Host.follow(select, GeneralInfoDetails.class);
	}
}
