/*
 * Robolectric tests that drive NewMain as a user would, tapping the slider menu, form rows and
 * dialog buttons, then checking the translated texts, slots and intents that result. The static
 * helpers share the flow: patient logs in, search fills the booking form and reaches the slot
 * list, and book taps and confirms a slot. settle and dialog let queued work and loading dialogs
 * finish before each check. Tests that book run cancelAll in finally, because the next test counts
 * the account's appointments and a second booking in a specialty is refused.
 */
package ro.lordevel.medicoverP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.Fragments.PatientAppointmentsFragment;
import ro.lordevel.medicoverP.Fragments.PatientPagedListFragment;
import ro.lordevel.medicoverP.REST.RestController;

/** Booking (form -> free slots -> confirm) and My appointments, for a patient logged in as Settings does. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	/**
	 * Books the second slot of the first day, accepts the calendar offer, and checks the event,
	 * the banner, the row and My appointments; a second booking in the same specialty is then
	 * refused.
	 */
	@Test
	public void patientBooksASlotAndASecondInTheSameSpecialtyIsRefused() throws Exception {
		NewMain main = patient();
		LanguageSelector ls = LanguageSelector.getLanguageSelector(main);
		// After login, the first two menu entries are booking and My appointments.
		assertEquals(Arrays.asList(ls.getMakeAppointment(), ls.getCancelAppointment()), Host.menu(main).subList(0, 2));
		Fragment paged = search(main, "Northport", "Cardiology");
		// Read before booking, while the slot list is still on screen.
		String day = text(paged, R.id.selappointment_banner_text), row = rows(paged).get(1);
		try {
			book(paged, 1);
			answer(DialogInterface.BUTTON_POSITIVE); // add it to the calendar
			Intent calendar = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_EDIT, calendar.getAction());
			long begin = calendar.getLongExtra("beginTime", 0);
			// The event lasts 30 minutes: 30 * 60000 = 1800000 ms between begin and end.
			assertEquals(30 * 60000L, calendar.getLongExtra("endTime", 0) - begin);
			// the slot showed the local day and hour it books, and My appointments shows them too
			LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(begin), ZoneId.systemDefault());
			assertTrue(day, day.endsWith(at.format(DateTimeFormatter.ofPattern(" d/M/yy"))));
			assertTrue(row, row.startsWith(at.format(DateTimeFormatter.ofPattern("HH:mm "))));
			// After the calendar answer the test expects My appointments on screen, holding
			// exactly this booking.
			List<String> booked = rows(shown(main));
			assertEquals(1, booked.size());
			assertTrue(booked.get(0), booked.get(0).startsWith(at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm 'Dr. Elena Marin Cardiology'"))));

			// Back returns to the slot list, whose third row is then booked in the same specialty.
			main.onBackPressed();
			settle();
			book(shown(main), 2);
			assertEquals(ls.getEm_maxAppointments(), shadowOf(dialog()).getMessage());
		} finally {
			// Cancels even when an assertion failed, so no booking leaks into later tests.
			cancelAll(main);
		}
	}

	/**
	 * Books a later day in one specialty and the first day in another, then checks that My
	 * appointments lists them by date rather than by booking order, and that cancelling the top
	 * row leaves only the other.
	 */
	@Test
	public void myAppointmentsSortsByDateAndCancelsTheTappedOne() throws Exception {
		NewMain main = patient();
		try {
			Fragment paged = search(main, "Lakeside", "Pediatrics");
			for (int i = 0; i < 7; i++) // to the last day: it comes after the first day of dermatology below
				v(paged, R.id.selappointment_next_button).performClick();
			book(paged, 0);
			answer(DialogInterface.BUTTON_NEGATIVE); // no calendar entry
			book(search(main, "Lakeside", "Dermatology"), 0);
			answer(DialogInterface.BUTTON_NEGATIVE);

			tapMenu(main, 2);
			Fragment mine = shown(main);
			List<String> rows = rows(mine);
			assertEquals(2, rows.size());
			// Dermatology comes first although it was booked second, because its day is earlier.
			assertTrue(rows.get(0), rows.get(0).endsWith("Dermatology Family Clinic Lakeside"));
			assertTrue(rows.get(1), rows.get(1).endsWith("Pediatrics Family Clinic Lakeside"));

			((ListView) v(mine, R.id.patient_appointments_list)).performItemClick(null, 0, 0);
			// The positive answer confirms the cancel of row 0, and the list refreshes in place
			// without that row.
			answer(DialogInterface.BUTTON_POSITIVE);
			assertEquals(rows.subList(1, 2), rows(mine));
		} finally {
			cancelAll(main);
		}
	}

	/**
	 * Gives three slots straight to the slot list in a time zone far from UTC, and checks day
	 * grouping, sorting, the banner and the paging limits.
	 */
	@Test
	public void slotsShowOneDayAtATimeWithTheirLocalDateAndHour() throws Exception {
		NewMain main = Host.start();
		LanguageSelector ls = LanguageSelector.getLanguageSelector(main);
		TimeZone zone = TimeZone.getDefault();
		// Both the JDK and Joda-Time defaults are process-wide, so they are saved here and
		// restored in finally.
		DateTimeZone jodaZone = DateTimeZone.getDefault();
		// a device far from UTC: the days and hours must be its own
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"));
		DateTimeZone.setDefault(DateTimeZone.forID("Pacific/Auckland"));
		try {
			JSONArray slots = new JSONArray();
			// Two slots fall on one day, given out of order, and one falls three days later, so
			// the list must both group by day and sort by hour.
			for (LocalDateTime t : new LocalDateTime[] { LocalDateTime.of(2027, 3, 4, 10, 0), LocalDateTime.of(2027, 3, 1, 14, 30),
					LocalDateTime.of(2027, 3, 1, 8, 50) }) {
				// the offset is the server's; the instant shows in the device's time zone
				String date = "/Date(" + t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() + "+0200)/";
				slots.put(new JSONObject().put("ErrorCode", 0).put("AppointmentDate", date).put("DateStartTime", date)
						.put("ScheduleDate", date).put("DoctorName", "Dr. A").put("ClinicName", "C").put("SpecialtyName", "S")
						.put("Duration", 20));
			}
			// The JSON goes into the "result" extra that the slot list reads, skipping the form
			// and the network.
			main.putExtra("result", slots.toString());
			main.changeFragment(new PatientPagedListFragment());
			settle();
			Fragment paged = shown(main);
			assertEquals(ls.getMonday() + " 1/3/27", text(paged, R.id.selappointment_banner_text));
			// Rows read hour, duration in minutes, doctor, specialty and clinic; 08:50 comes
			// before 14:30 although it was given last.
			assertEquals("[08:50 20 min Dr. A S C, 14:30 20 min Dr. A S C]", rows(paged).toString());
			v(paged, R.id.selappointment_back_button).performClick();
			assertEquals(ls.getS_reachedFirstToast(), ShadowToast.getTextOfLatestToast());

			// Next skips the empty days in between and lands on the next day that has a slot.
			v(paged, R.id.selappointment_next_button).performClick();
			assertEquals(ls.getThursday() + " 4/3/27", text(paged, R.id.selappointment_banner_text));
			assertEquals("[10:00 20 min Dr. A S C]", rows(paged).toString());
			v(paged, R.id.selappointment_next_button).performClick();
			assertEquals(ls.getS_reachedLastToast(), ShadowToast.getTextOfLatestToast());
			v(paged, R.id.selappointment_back_button).performClick();
			assertEquals(ls.getMonday() + " 1/3/27", text(paged, R.id.selappointment_banner_text));
		} finally {
			TimeZone.setDefault(zone);
			DateTimeZone.setDefault(jodaZone);
		}
	}

	/**
	 * Walks the booking form: rows become enabled one after another, an early Search warns, an end
	 * date before the start is refused, and Clear resets the choices.
	 */
	@Test
	public void formEnablesRowsInTurnRefusesAnEndBeforeTheStartWarnsOnAnEarlySearchAndClears() {
		NewMain main = patient();
		LanguageSelector ls = LanguageSelector.getLanguageSelector(main);
		tapMenu(main, 1);
		Fragment form = shown(main);
		assertFalse(v(form, R.id.make_appointment_specialty).isEnabled());
		v(form, R.id.make_appointment_search).performClick();
		// Search with nothing chosen shows the check message in an alert, which the positive
		// button then closes.
		assertEquals(ls.getEm_checkMessage(), shadowOf(dialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);

		choose(form, R.id.make_appointment_city, "Northport");
		assertTrue(v(form, R.id.make_appointment_specialty).isEnabled());
		assertFalse(v(form, R.id.make_appointment_clinic).isEnabled());
		choose(form, R.id.make_appointment_specialty, "Cardiology"); // two clinics, one doctor
		// With two clinics the clinic row reads All Clinics, and the only doctor is chosen on its
		// own.
		assertEquals("All Clinics", text(form, R.id.make_appointment_clinic_selected));
		assertEquals("Dr. Elena Marin", text(form, R.id.make_appointment_doctor_selected));
		assertTrue(v(form, R.id.make_appointment_doctor).isEnabled());

		String start = text(form, R.id.make_appointment_startdate_spinner), end = text(form, R.id.make_appointment_enddate_spinner);
		// the picker keeps the end from before the start; its listener checks it again
		v(form, R.id.make_appointment_enddate_spinner).performClick();
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// Taken from the dialog's private field so that a date the picker would not offer can be
		// passed straight to the listener.
		DatePickerDialog.OnDateSetListener check = ReflectionHelpers.getField(picker, "mDateSetListener");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		check.onDateSet(picker.getDatePicker(), day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// Yesterday is refused with a toast, and the end date keeps its text.
		assertEquals(ls.getEm_invalidEndDate(), ShadowToast.getTextOfLatestToast());
		assertEquals(end, text(form, R.id.make_appointment_enddate_spinner));
		day.add(Calendar.DAY_OF_MONTH, 1);
		check.onDateSet(picker.getDatePicker(), day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// Today is accepted; the start shows today, so the end now reads the same text.
		assertEquals(start, text(form, R.id.make_appointment_enddate_spinner));

		v(form, R.id.make_appointment_clear).performClick();
		// Clear resets the doctor to the select prompt, disables its row and restores the initial
		// end date.
		assertEquals(ls.getSelect(), text(form, R.id.make_appointment_doctor_selected));
		assertFalse(v(form, R.id.make_appointment_doctor).isEnabled());
		assertEquals(end, text(form, R.id.make_appointment_enddate_spinner));
	}

	/**
	 * Stores an unusable ticket before each of four clinic loads and expects every load to succeed
	 * anyway, so renewal must work more than once.
	 */
	@Test
	public void anExpiredTicketIsRenewedEachTimeAndTheClinicsStillLoad() throws Exception {
		NewMain main = patient();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// The ticket is kept in the default preferences under "TicketId_" plus the patient app id.
		String key = "TicketId_" + RestController.PATIENT_APPID;
		for (int i = 0; i < 4; i++) {
			prefs.edit().putString(key, "expired").commit();
			final AtomicReference<String> reply = new AtomicReference<String>();
			new RestController(main).loadClinics(-1, -1, -1, -1, -1, "", json -> reply.set(json));
			// The wait also ends if the key vanishes without a reply; a null reply then fails the
			// assertion below.
			Host.waitFor(() -> reply.get() != null || !prefs.contains(key));
			assertEquals("Northport Central Clinic", new JSONArray(reply.get()).getJSONObject(0).getString("ClinicName"));
		}
	}

	/**
	 * With the executor blocked after the city is chosen, Search must warn instead of searching
	 * with lists that never arrived.
	 */
	@Test
	public void searchWaitsForTheListsOfTheChosenSpecialty() {
		NewMain main = patient();
		tapMenu(main, 1);
		Fragment form = shown(main);
		choose(form, R.id.make_appointment_city, "Northport");
		// Tasks handed to the executor from here on never run, so the clinic and doctor requests
		// never answer.
		ShadowPausedAsyncTask.overrideExecutor(task -> {}); // a slow network: the clinics and doctors do not come yet
		v(form, R.id.make_appointment_specialty).performClick();
		AlertDialog choose = dialog();
		choose.getListView().performItemClick(null, 0, 0);
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The latest dialog is now the loading one; cancelling it returns to the form with the
		// lists still missing.
		dialog().cancel(); // back on the loading dialog
		v(form, R.id.make_appointment_search).performClick();
		assertEquals(LanguageSelector.getLanguageSelector(main).getEm_checkMessage(), shadowOf(dialog()).getMessage());
	}

	/** Logs the patient in as the Settings login dialog does, then rebuilds the menu. */
	static NewMain patient() {
		NewMain main = Host.start();
		final AtomicReference<String> reply = new AtomicReference<String>();
		new RestController(main).login("patient", "patient123", RestController.PATIENT_APPID, true, json -> reply.set(json));
		Host.waitFor(() -> reply.get());
		// Rebuilt only after the login reply, so the menu shows the patient entries.
		main.updateMenu();
		return main;
	}

	/** From the menu's booking item: city, specialty, (clinic: the first offered), Search; returns the slots screen. */
	static Fragment search(NewMain main, String city, String specialty) {
		tapMenu(main, 1);
		Fragment form = shown(main);
		choose(form, R.id.make_appointment_city, city);
		choose(form, R.id.make_appointment_specialty, specialty);
		// Search starts the slot query; settle waits for its loading dialog to close before the
		// slot list is read.
		v(form, R.id.make_appointment_search).performClick();
		settle();
		return shown(main);
	}

	/** Taps a slot of the shown day and confirms it; leaves the booking's answer shown. */
	static void book(Fragment paged, int row) {
		((ListView) v(paged, R.id.selappointment_list)).performItemClick(null, row, row);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Asks for every appointment of the logged-in patient and cancels them one by one, waiting for
	 * each reply.
	 */
	static void cancelAll(NewMain main) throws Exception {
		final AtomicReference<String> reply = new AtomicReference<String>();
		RestController rest = new RestController(main);
		rest.getPersonAppointments("", json -> reply.set(json));
		JSONArray a = new JSONArray(Host.waitFor(() -> reply.get()));
		for (int i = 0; i < a.length(); i++) {
			// Cleared before each cancel, so the wait sees that call's answer and not the previous
			// one.
			reply.set(null);
			rest.cancelAppointment(a.getJSONObject(i).getInt("AppointmentId"), 0, "", json -> reply.set(json));
			Host.waitFor(() -> reply.get());
		}
	}

	static void tapMenu(NewMain main, int position) {
		ListView lv = (ListView) main.findViewById(R.id.slidermenu_list);
		lv.performItemClick(null, position, position);
		settle();
	}

	static Fragment shown(NewMain main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	static View v(Fragment f, int id) {
		return f.getView().findViewById(id);
	}

	static String text(Fragment f, int id) {
		return ((TextView) v(f, id)).getText().toString();
	}

	static List<String> rows(Fragment f) {
		// My appointments has its own list id; every other screen is read as the slot list.
		ListView lv = (ListView) v(f, f instanceof PatientAppointmentsFragment ? R.id.patient_appointments_list : R.id.selappointment_list);
		List<String> rows = new ArrayList<String>();
		// Each row is rendered fresh, with no recycled view, and flattened to its text by
		// Host.texts.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows.add(Host.texts(lv.getAdapter().getView(i, null, lv)));
		return rows;
	}

	/** Runs the looper until no loading dialog shows. */
	static void settle() {
		Host.waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof ProgressDialog && d.isShowing())
					return false;
			return true;
		});
	}

	static AlertDialog dialog() {
		// Idles the main looper first so that dialogs posted by click handlers are showing; the
		// cast fails if the latest dialog is not an AlertDialog.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void answer(int button) {
		dialog().getButton(button).performClick();
		settle();
	}

	/** Taps a row of the form, picks the named entry of its chooser and selects it. */
	static void choose(Fragment form, int row, String name) {
		v(form, row).performClick();
		AlertDialog d = dialog();
		int i = 0;
		// The loop stops only on a match, so name must be among the offered entries.
		while (!name.equals(d.getListView().getAdapter().getItem(i)))
			i++;
		d.getListView().performItemClick(null, i, i);
		// Picking a row only marks it; the positive button applies the choice, and settle waits
		// for any loading it starts.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}
}
