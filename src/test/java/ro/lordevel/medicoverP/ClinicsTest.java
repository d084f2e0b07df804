/*
 * Drives NewMain's side menu under Robolectric and checks the clinic list, clinic details, near-me
 * and contact screens against the data the server started by Host.start returns. Every helper
 * reads the screen through shown, which returns whichever fragment currently fills
 * R.id.fragment_container. After a tap, each step must therefore let the main looper run through
 * Host.waitFor before reading views, or it reads the previous screen. open, click and press idle
 * the looper once with waitFor(() -> true), while clinicList and waitForSchedule poll until server
 * data has arrived. Each test starts its own NewMain through Host.start.
 */
package ro.lordevel.medicoverP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ro.lordevel.medicoverP.Fragments.ClinicDetailsFragment;
import ro.lordevel.medicoverP.Fragments.ClinicListFragment;
import ro.lordevel.medicoverP.Fragments.ClinicMapFragment;

/** Clinics, near me and contact, from NewMain's side menu against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ClinicsTest {
	// side menu positions without the patient role (the header is position 0)
	static final int CLINICS = 2, NEAR_ME = 3, CONTACT = 4;

	/**
	 * Callers assume a fragment is in the container; with none this returns null and the next
	 * getView call throws.
	 */
	static Fragment shown(NewMain main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Taps a side menu item once the first run's own screen is up, and returns the screen shown. */
	static Fragment open(NewMain main, int position) {
		// idleFor moves the main looper's clock 10 ms ahead and runs what is due by then, so the
		// tap comes after the work the start screen has queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		((ListView) main.findViewById(R.id.slidermenu_list)).performItemClick(null, position, 0);
		// A condition that is true at once makes waitFor idle the main looper exactly once, which
		// is enough for the tap's fragment transaction to run before shown reads the container.
		Host.waitFor(() -> true);
		return shown(main);
	}

	static String text(NewMain main, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if the
		// current screen has no such view.
		return ((TextView) shown(main).getView().findViewById(id)).getText().toString();
	}

	static View click(NewMain main, int id) {
		// The returned view is read after the click has been processed, so it is the new screen's
		// view when the click opened one.
		shown(main).getView().findViewById(id).performClick();
		Host.waitFor(() -> true);
		return shown(main).getView();
	}

	/** Presses a button of the dialog on top. */
	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		Host.waitFor(() -> true);
	}

	/** The rows of the clinic list, "[city] " before the clinics that carry the city's header. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with a null convertView, so the strings
			// come from getView and not from what the ListView has laid out.
			View row = list.getAdapter().getView(i, null, list);
			String city = ((TextView) row.findViewById(R.id.list_category_text)).getText().toString();
			// The city text is read on every row but prefixed only where the header is VISIBLE,
			// e.g. "[Northport] Northport Central Clinic" and then plain "Northport Riverside
			// Clinic" for a second clinic in the same city.
			rows.add((row.findViewById(R.id.general_info_listrow_header).getVisibility() == View.VISIBLE ? "[" + city
					+ "] " : "") + ((TextView) row.findViewById(R.id.general_info_list_item)).getText());
		}
		return rows;
	}

	static ListView clinicList(NewMain main) {
		final ListView list = (ListView) open(main, CLINICS).getView().findViewById(R.id.general_info_listview);
		// The clinic list arrives from the server after the screen opens, so this waits until the
		// adapter holds at least one row.
		Host.waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	static String waitForSchedule(final NewMain main) {
		// Returns the schedule text once the details fragment is shown and that text is non-empty;
		// null keeps waitFor polling, so a clinic with an empty schedule would end in the 20 s
		// timeout.
		return Host.waitFor(() -> shown(main) instanceof ClinicDetailsFragment
				&& text(main, R.id.clinic_details_schedule).length() > 0 ? text(main, R.id.clinic_details_schedule) : null);
	}

	@Test
	public void clinicListGroupsClinicsUnderTheirCityAndOpensTheOneTapped() {
		NewMain main = Host.start();
		ListView list = clinicList(main);
		// Only the first clinic of each city carries the bracketed city header.
		List<String> expected = Arrays.asList("[Lakeside] Lakeside Family Clinic", "[Northport] Northport Central Clinic",
				"Northport Riverside Clinic");
		assertEquals(expected, rows(list));

		// Position 2 is the third row, the second Northport clinic.
		list.performItemClick(null, 2, 2);
		assertEquals("Mon-Fri 09:00-18:00", waitForSchedule(main));
		assertEquals("Northport Riverside Clinic", text(main, R.id.clinic_details_name));
		assertEquals("River Lane, 5A, Northport", text(main, R.id.clinic_details_address));

		// Back must restore the list fragment with the same grouping, so the rows are read again
		// from the restored view.
		main.onBackPressed();
		Host.waitFor(() -> true);
		assertTrue(shown(main) instanceof ClinicListFragment);
		assertEquals(expected, rows((ListView) shown(main).getView().findViewById(R.id.general_info_listview)));
	}

	@Test
	public void clinicDetailsShowScheduleAndPicturesDialAndOpenTheMap() {
		NewMain main = Host.start();
		// Row 0 opens the Lakeside clinic's details.
		clinicList(main).performItemClick(null, 0, 0);
		assertEquals("Mon-Sat 08:00-16:00", waitForSchedule(main));
		assertEquals("Tue, Thu 07:30-10:30", text(main, R.id.clinic_details_test_schedule));
		assertEquals("lakeside@clinic.example", text(main, R.id.clinic_details_email));
		// The pictures layout holds one child per picture, two for this clinic.
		assertEquals(2, ((LinearLayout) shown(main).getView().findViewById(R.id.clinic_details_pictures)).getChildCount());

		click(main, R.id.clinic_details_phone);
		// getNextStartedActivity removes the intent it returns, so the fax check below sees only
		// the intent its own click started.
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// getSchemeSpecificPart drops the "tel:" scheme, leaving the number exactly as the screen
		// passed it, spaces included.
		assertEquals("0230 000 301", dial.getData().getSchemeSpecificPart());
		click(main, R.id.clinic_details_fax);
		assertEquals("0230 000 302", shadowOf(main).getNextStartedActivity().getData().getSchemeSpecificPart());

		click(main, R.id.clinic_details_map_button);
		assertTrue(shown(main) instanceof ClinicMapFragment);
		assertEquals("Lakeside Family Clinic", text(main, R.id.clinic_map_name));
		assertEquals("Birch Avenue, 40, Lakeside", text(main, R.id.clinic_map_address));
		// The map screen shows latitude and longitude joined by ", ".
		assertEquals("46.7712, 23.6236", text(main, R.id.clinic_map_place));
	}

	@Test
	public void nearMeWithoutLocationOffersTheSettingsOrGoesBackToTheMenu() {
		NewMain main = Host.start();
		open(main, NEAR_ME);
		// With no last known location set, near-me opens a dialog, and its positive button starts
		// the system location settings.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		open(main, NEAR_ME);
		// A second open raises the dialog again; its negative button leaves the side menu showing
		// behind.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(main.sm.isBehindShowing());
	}

	@Test
	public void nearMeShowsTheClinicNearestTheDevice() {
		NewMain main = Host.start();
		// a few hundred metres from the second of the server's three clinics
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(44.452);
		here.setLongitude(26.083);
		// The last known network location is in place before near-me opens, so the screen finds it
		// at once and no location update has to be simulated.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		open(main, NEAR_ME);
		// The nearest clinic's details open directly, with that clinic's own phone number.
		assertEquals("Mon-Fri 09:00-18:00", waitForSchedule(main));
		assertEquals("Northport Riverside Clinic", text(main, R.id.clinic_details_name));
		assertEquals("0210 000 201", text(main, R.id.clinic_details_phone));
	}

	@Test
	public void contactDialsMailsAndOpensTheMap() {
		NewMain main = Host.start();
		open(main, CONTACT);
		// The address is taken from the contact screen and only checked to carry over unchanged to
		// the map.
		String address = text(main, R.id.contact_address);

		click(main, R.id.contact_phone_number);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550100", dial.getDataString());

		click(main, R.id.contact_email_layout);
		// Email goes through a chooser that wraps an ACTION_SEND intent in EXTRA_INTENT, so the
		// inner intent is unwrapped before its recipients are checked.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "contact@clinic.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		click(main, R.id.contact_address_layout);
		// Tapping the address opens the map fragment with the network's name and coordinates.
		assertTrue(shown(main) instanceof ClinicMapFragment);
		assertEquals("Clinic Network", text(main, R.id.clinic_map_name));
		assertEquals(address, text(main, R.id.clinic_map_address));
		assertEquals("44.4268, 26.1025", text(main, R.id.clinic_map_place));
	}
}
