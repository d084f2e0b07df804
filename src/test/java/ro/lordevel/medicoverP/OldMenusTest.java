/*
 * Drives the older activity screens (the doctor, patient and corporate lists and the forms they
 * open) under Robolectric, against the server prepared by Host.server. logIn signs in from Main
 * and follows a list row to its activity. rows turns each list row into text for the assertions.
 * pick, after and yes wait for choosers and answer dialogs. soap calls AllRequests directly, so a
 * test can book or cancel on the server around what the screens do, and each booking it makes is
 * cancelled again in the same test.
 */
package ro.lordevel.medicoverP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ro.lordevel.medicoverP.server.AResponse;
import ro.lordevel.medicoverP.server.AllRequests;

@RunWith(RobolectricTestRunner.class)
public class OldMenusTest {

	/**
	 * Default preferences of the Robolectric application: logins store their TicketId_<n> and
	 * RoleId_<n> keys here, and the tests read and overwrite them.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Logs in from Main's row (1 doctor, 2 patient, 3 corporate) and follows the row to its list. */
	static <A extends Activity> A logIn(int row, String user, Class<A> list) {
		Host.server();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The password is the user name followed by "123", so "doctor" logs in with "doctor123".
		MainTest.login(main, row, user, user + "123");
		// The stored key is one past the row: row 1 (doctor) writes RoleId_2 and row 2 (patient)
		// writes RoleId_3, matching TicketId_2 and TicketId_3 read by the tests; waiting for it
		// makes the login reply land before the row is tapped again.
		Host.waitFor(() -> prefs().contains("RoleId_" + (row + 1)));
		MainTest.tap(main, R.id.app_list, row);
		return Host.follow(main, list);
	}

	/**
	 * Every row view is asked from the adapter with no view to reuse, so rows that would lie off
	 * screen are included too; each entry is the row's texts joined, such as "10:00 7 Person 5000
	 * Cardiology".
	 */
	static List<String> rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			texts.add(Host.texts(lv.getAdapter().getView(i, null, lv)));
		return texts;
	}

	/** Waits until a tap on the view opens a chooser with items, and picks the given one. */
	static void pick(Activity a, int viewId, int item) {
		// Each pass taps again; the lambda yields null while the latest dialog is a progress
		// dialog or closed, so the tap is repeated until a chooser is up.
		AlertDialog choose = Host.waitFor(() -> {
			a.findViewById(viewId).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d instanceof ProgressDialog || !d.isShowing())
				return null;
			// Dismissing the empty chooser makes the lambda yield null, so the next pass taps
			// again and reopens it once the list is in.
			if (d.getListView() == null || d.getListView().getCount() == 0)
				d.dismiss(); // opened before the server's list came
			return d.isShowing() ? d : null;
		});
		// The item is a position in the chooser's list, counted from 0.
		shadowOf(choose).clickOnItem(item);
	}

	/** Runs the action and waits for the dialog (not a progress one) that it brings. */
	static AlertDialog after(Runnable action) {
		// The dialog that was latest before the action is kept so it is not mistaken for the
		// answer: only a different, non-progress dialog ends the wait.
		AlertDialog now = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		return Host.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != now && !(d instanceof ProgressDialog) ? d : null;
		});
	}

	/** Says yes to the question shown now; the answer that follows. */
	static String yes() {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks the positive button of the question on screen and returns the message of the
		// dialog that follows, such as "Thank you for your appointment".
		return shadowOf(after(() -> ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick())).getMessage().toString();
	}

	/** One SOAP call through the app's AllRequests; its reply. */
	static String soap(Consumer<AResponse> call) {
		// The callback may run off the test thread, hence the AtomicReference; only onSuccess sets
		// it, and the wait returns the reply once it is non-null.
		AtomicReference<String> reply = new AtomicReference<String>();
		call.accept(new AResponse() {
			public void onSuccess(String id, String response) {
				reply.set(response);
			}
		});
		return Host.waitFor(() -> reply.get());
	}

	@Test
	public void doctorListShowsTheRowsOfTheStoredRoles() {
		DoctorList list = logIn(1, "doctor", DoctorList.class);
		List<String> rows = rows(list, R.id.doctor_list);
		// A doctor with all doctor roles sees these four rows and one more last row, five in all.
		assertEquals("[Clinic Schedule, My surgeries, OT schedule, Refer a patient]", rows.subList(0, 4).toString());
		assertEquals(5, rows.size());
		// The list reads RoleId_2 when it is set up, so a new activity is built after each
		// rewrite; "[4]" keeps only the OT schedule row and the last row.
		prefs().edit().putString("RoleId_2", "[4]").commit();
		rows = rows(Robolectric.buildActivity(DoctorList.class).setup().get(), R.id.doctor_list);
		assertEquals(2, rows.size());
		assertEquals("OT schedule", rows.get(0));
		prefs().edit().putString("RoleId_2", "[1,6]").commit(); // no doctor role: the last row alone
		assertEquals(1, rows(Robolectric.buildActivity(DoctorList.class).setup().get(), R.id.doctor_list).size());
	}

	@Test
	public void clinicScheduleShowsTheDoctorsBookingsOfTheWeek() throws Exception {
		DoctorList list = logIn(1, "doctor", DoctorList.class);
		String ticket = prefs().getString("TicketId_2", "");
		// DAY ahead puts the booking on tomorrow's date at 10:00, in room 7.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + SplashNewMainTest.DAY));
		String slot = "[{\"ScheduleDate\":\"" + day + "T10:00:00\",\"ClinicId\":1,\"ConsultationRoomId\":7}]";
		// The booking is made over SOAP before the screens are opened, so the doctor's schedule
		// has a known entry; its AppointmentId is kept to cancel it.
		int booking = new JSONObject(soap(r -> AllRequests.getInstance().confirmAppointment(ticket, "", 5000, 1, 11, slot, r)))
				.getInt("AppointmentId");
		MainTest.tap(list, R.id.doctor_list, 0);
		DoctorClinicScheduleForm form = Host.follow(list, DoctorClinicScheduleForm.class);
		form.findViewById(R.id.dr_sched_interval_this_week).performClick();
		form.findViewById(R.id.doctor_clinic_schedule_search).performClick();
		DoctorScheduleList schedule = Host.follow(form, DoctorScheduleList.class);
		// The schedule has already received its rows, so the booking is cancelled before the
		// assertion and is gone from the server even if the assertion fails.
		soap(r -> AllRequests.getInstance().cancelAppointment(ticket, 0, booking, 0, r));
		assertEquals("[10:00 7 Person 5000 Cardiology]", rows(schedule, R.id.dr_sched_list_listview).toString());
	}

	@Test
	public void surgeriesAndOtRowsGetTheOtScheduleGroupedByDoctor() {
		DoctorList list = logIn(1, "doctor", DoctorList.class);
		MainTest.tap(list, R.id.doctor_list, 1);
		// Row 1 (My surgeries) is checked only by the intent it starts: DoctorScheduleInterval
		// with the OT extra true; row 2 is followed through to the schedule.
		Intent surgeries = shadowOf(list).getNextStartedActivity();
		assertEquals(DoctorScheduleInterval.class.getName() + " true", surgeries.getComponent().getClassName() + " " + surgeries.getBooleanExtra("OT", false));
		MainTest.tap(list, R.id.doctor_list, 2);
		DoctorScheduleInterval interval = Host.follow(list, DoctorScheduleInterval.class);
		interval.findViewById(R.id.dr_sched_interval_week).performClick();
		interval.findViewById(R.id.docsearch_search).performClick();
		DoctorScheduleList schedule = Host.follow(interval, DoctorScheduleList.class);
		String rows = rows(schedule, R.id.dr_sched_list_listview).toString();
		for (String procedure : new String[] { "Pacemaker implant", "Skin lesion excision", "Coronary angiography" })
			assertTrue(rows, rows.contains(procedure));
		assertEquals(2, headers(schedule)); // one for each of the two doctors
	}

	/**
	 * Counts the rows whose list_header view is visible, which is how these tests count the groups
	 * of a schedule.
	 */
	static int headers(Activity schedule) {
		int headers = 0;
		ListView lv = (ListView) schedule.findViewById(R.id.dr_sched_list_listview);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			headers += lv.getAdapter().getView(i, null, lv).findViewById(R.id.list_header).getVisibility() == View.VISIBLE ? 1 : 0;
		return headers;
	}

	@Test
	public void scheduleListGroupsRowsByDoctorAndByDayAtAClinic() {
		// Three OT rows for doctors A, B and A: the list shows A's 08:00 and 10:00 before B's
		// 09:00, under two headers.
		Intent ot = new Intent().putExtra("OT", true).putExtra("result", "[{\"Data\":\"2027-05-03T08:00:00\",\"DoctorName\":\"A\",\"Person\":\"p1\"},"
				+ "{\"Data\":\"2027-05-03T09:00:00\",\"DoctorName\":\"B\",\"Person\":\"p2\"},"
				+ "{\"Data\":\"2027-05-03T10:00:00\",\"DoctorName\":\"A\",\"Person\":\"p3\"}]");
		DoctorScheduleList byDoctor = Robolectric.buildActivity(DoctorScheduleList.class, ot).setup().get();
		assertEquals("[08:00 p1, 10:00 p3, 09:00 p2]", rows(byDoctor, R.id.dr_sched_list_listview).toString());
		assertEquals(2, headers(byDoctor));
		// Without the OT extra, the two clinic appointments on different days give two headers.
		Intent clinic = new Intent().putExtra("result", "[{\"AppointmentDate\":\"2027-05-03T00:00:00\",\"Time\":\"09:00\",\"ClinicName\":\"C\"},"
				+ "{\"AppointmentDate\":\"2027-05-04T00:00:00\",\"Time\":\"09:00\",\"ClinicName\":\"C\"}]");
		assertEquals(2, headers(Robolectric.buildActivity(DoctorScheduleList.class, clinic).setup().get()));
	}

	@Test
	public void referralIsSentToTheServer() {
		DoctorList list = logIn(1, "doctor", DoctorList.class);
		MainTest.tap(list, R.id.doctor_list, 3);
		ReferPacient refer = Host.follow(list, ReferPacient.class);
		// Item 1 of the specialty chooser, which pick opens again until the server's list has
		// come.
		pick(refer, R.id.refer_patient_specialty_text, 1);
		((EditText) refer.findViewById(R.id.refer_patient_name_edittext)).setText("Dan Pop");
		((EditText) refer.findViewById(R.id.refer_patient_phone_edittext)).setText("0700 555 000");
		refer.findViewById(R.id.refer_patient_to_ct).performClick();
		// Sending must bring a dialog whose title confirms the referral; its positive button
		// returns to DoctorList.
		AlertDialog sent = after(() -> refer.findViewById(R.id.contact_details_button).performClick());
		assertEquals("Your referer has been sent!", shadowOf(sent).getTitle().toString());
		sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.follow(refer, DoctorList.class);
	}

	@Test
	public void referralWithNoSpecialtiesIsNotSent() {
		Host.server();
		ReferPacient refer = Robolectric.buildActivity(ReferPacient.class).setup().get();
		// The controller is fed an empty specialty list directly, as the server's reply would
		// come, so the send button only shows a toast.
		refer.controllerCall("specialty", "{\"ReturnValue\":\"[]\"}"); // an empty list came
		refer.findViewById(R.id.contact_details_button).performClick();
		assertEquals("No specialties loaded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void doctorsRowSearchesTheLocalDatabase() {
		// With the database context cleared, the list must reach the point where the feed time
		// RssLastUpdate is stored before its doctors row is used.
		UdevDatabaseManagement.getInstance().setContext(null); // a fresh install opened from Main's entry alone
		DoctorList list = logIn(1, "doctor", DoctorList.class);
		Host.waitFor(() -> prefs().contains("RssLastUpdate"));
		MainTest.tap(list, R.id.doctor_list, 4);
		DocSearch search = Host.follow(list, DocSearch.class);
		assertEquals("Toate Toate", MainTest.text(search, R.id.docsearch_specialty_selected) + " " + MainTest.text(search, R.id.docsearch_clinic_selected));
		// Pediatrics is chosen, then the chooser is opened and cancelled after tapping Cardiology,
		// then opened and closed with no choice: the selection must stay Pediatrics.
		DoctorSearchTest.choose(search.getWindow().getDecorView(), R.id.docsearch_specialty, "Pediatrics");
		DoctorSearchTest.cancelAfterTapping(search.getWindow().getDecorView(), R.id.docsearch_specialty, "Cardiology");
		DoctorSearchTest.choose(search.getWindow().getDecorView(), R.id.docsearch_specialty, null);
		assertEquals("Pediatrics", MainTest.text(search, R.id.docsearch_specialty_selected));
		search.findViewById(R.id.docsearch_search).performClick();
		WhosWho who = Host.follow(search, WhosWho.class);
		assertEquals("[Dr. Elena Marin Cardiology, Dr. Irina Stan Pediatrics]", rows(who, R.id.whoswho_list).toString());
	}

	@Test
	public void patientBooksASlotAndCancelsIt() throws Exception {
		PacientList list = logIn(2, "patient", PacientList.class);
		MainTest.tap(list, R.id.doctor_list, 0);
		ContactDetails contact = Host.follow(list, ContactDetails.class);
		// onOkPress is called with no view and leads to the booking form.
		contact.onOkPress(null);
		MakeAppointment book = Host.follow(contact, MakeAppointment.class);
		// Each chooser is filled from the server, so pick waits for it; the specialty is item 1,
		// the others item 0.
		pick(book, R.id.make_appointment_city, 0);
		pick(book, R.id.make_appointment_specialty, 1);
		pick(book, R.id.make_appointment_clinic, 0);
		pick(book, R.id.make_appointment_doctor, 0);
		// The end date is set six days ahead through the date dialog; idling the main looper lets
		// its callback run before the search.
		book.findViewById(R.id.make_appointment_enddate_spinner).performClick();
		DatePickerDialog end = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		Calendar week = Calendar.getInstance();
		week.add(Calendar.DATE, 6);
		end.updateDate(week.get(Calendar.YEAR), week.get(Calendar.MONTH), week.get(Calendar.DATE));
		end.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		book.findViewById(R.id.make_appointment_search).performClick();
		SelectAppointment select = Host.follow(book, SelectAppointment.class);
		List<String> slots = rows(select, R.id.selappointment_list);
		assertTrue(slots.toString(), slots.get(0).endsWith(" Dr. Paul Radu specialty Northport Central Clinic"));
		// Rows compare as strings, and the last must come after the first.
		assertTrue(slots.toString(), slots.get(slots.size() - 1).compareTo(slots.get(0)) > 0);
		// The raw first slot is read from the private allSlot field and wrapped in brackets,
		// giving the one-element JSON array that confirmAppointment takes.
		String ticket = prefs().getString("TicketId_3", ""), first = "[" + ReflectionHelpers.<String[]>getField(select, "allSlot")[0] + "]";
		// Booking that slot on the server first makes the screen's own tap fail.
		int taken = new JSONObject(soap(r -> AllRequests.getInstance().confirmAppointment(ticket, "", 5000, 2, 12, first, r))).getInt("AppointmentId");
		MainTest.tap(select, R.id.selappointment_list, 0); // someone else has just booked it
		assertEquals("Your appointment could not be booked", yes());
		// Once the slot is freed, the same tap books it.
		soap(r -> AllRequests.getInstance().cancelAppointment(ticket, 0, taken, 0, r));
		MainTest.tap(select, R.id.selappointment_list, 0);
		assertEquals("Thank you for your appointment", yes());
		// A second slot is refused because it has the same specialty.
		MainTest.tap(select, R.id.selappointment_list, 1);
		assertEquals("You cannot have multiple appointments for the same specialty", yes());

		MainTest.tap(list, R.id.doctor_list, 1);
		PatientAppointments mine = Host.follow(list, PatientAppointments.class);
		Host.waitFor(() -> ((ListView) mine.findViewById(R.id.patient_appointments_list)).getAdapter());
		List<String> booked = rows(mine, R.id.patient_appointments_list);
		assertEquals(1, booked.size());
		// The booked row starts with the first 30 characters of the slot row, but names the clinic
		// and city in the other order.
		assertEquals(slots.get(0).substring(0, 30) + " specialty Central Clinic Northport", booked.get(0));
		MainTest.tap(mine, R.id.patient_appointments_list, 0);
		// Confirms cancelling the booking; the wait ends when the list is empty, so the server
		// keeps no booking.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> ((ListView) mine.findViewById(R.id.patient_appointments_list)).getCount() == 0);
	}

	@Test
	public void screensOpenUnderAThemeWhoseActionBarHasNoTitleView() {
		Host.server();
		UdevDatabaseManagement.getInstance().setContext(RuntimeEnvironment.getApplication());
		UdevDatabaseManagement.getInstance().createDatabase(); // DocSearch and WhosWho read it
		for (Class<? extends Activity> screen : Arrays.asList(MakeAppointment.class, SelectAppointment.class, PatientAppointments.class,
				CallCenter.class, ContactDetails.class, DocSearch.class, DoctorClinicScheduleForm.class, DoctorList.class, DoctorScheduleInterval.class,
				DoctorScheduleList.class, GeneralInfoDetails.class, GeneralInfoList.class, GeneralInfoSelect.class, ReferPacient.class, TermsAndCondActivity.class, WhosWho.class)) {
			// Every screen gets the same intent, with an empty "search" extra.
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, new Intent().putExtra("search", ""));
			// The theme is set before setup so that onCreate runs under it; each screen's action
			// bar must then be showing.
			c.get().setTheme(android.R.style.Theme_Material_Light);
			assertTrue(screen.getName(), c.setup().get().getActionBar().isShowing());
		}
	}

	@Test
	public void freeSlotsScreenWithNoSlotsPagesWithoutFailing() {
		// The Slots value is itself a JSON string inside the ReturnValue string, so it is escaped
		// twice; it holds an empty list.
		Intent none = new Intent(RuntimeEnvironment.getApplication(), SelectAppointment.class)
				.putExtra("result", "{\"ReturnValue\":\"{\\\"Slots\\\":\\\"[]\\\"}\"}");
		SelectAppointment select = Robolectric.buildActivity(SelectAppointment.class, none).setup().get();
		// Paging on with no slots must not throw, and the list stays empty.
		select.onNextPress(null);
		assertEquals(0, ((ListView) select.findViewById(R.id.selappointment_list)).getCount());
	}

	@Test
	public void slotSendsItsDatesInTheFormTheServerReads() throws Exception {
		Slot slot = new Slot();
		// For 09:30 on the first of the month, both fields must read "T09:30:00" after the date,
		// with no zone.
		GregorianCalendar at = new GregorianCalendar(2027, Calendar.MARCH, 1, 9, 30, 0);
		slot.setScheduleDate(at);
		slot.setDateStartTime(at);
		slot.setAppointmentDate(at);
		JSONObject sent = slot.toJsonArray().getJSONObject(0);
		assertEquals("2027-03-01T09:30:00 2027-03-01T09:30:00", sent.getString("DateStartTime") + " " + sent.getString("AppointmentDate"));
	}

	@Test
	public void corporateUserReachesCorporateListAndItsContactRows() {
		CorporateList list = logIn(3, "corporate", CorporateList.class);
		MainTest.tap(list, R.id.doctor_list, 1);
		CallCenter call = Host.follow(list, CallCenter.class);
		List<String> seen = new ArrayList<String>();
		// Rows 0, 3 and 4 of the call center list are tapped, and -1 stands for the hotline
		// button; each starts one intent.
		for (int row : new int[] { 0, 3, 4, -1 }) {
			if (row < 0)
				call.onHotlinePress(null);
			else
				MainTest.tap(call, R.id.call_center_list, row);
			Intent i = shadowOf(call).getNextStartedActivity();
			// The mail row starts a chooser with no data, so its inner intent's MIME type is
			// recorded instead.
			seen.add(i.getAction() + " " + (i.getData() != null ? i.getData() : ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getType()));
		}
		assertEquals("[android.intent.action.DIAL tel:0700 000 001, android.intent.action.CHOOSER message/rfc822, "
				+ "android.intent.action.VIEW http://www.sampleclinic.example, android.intent.action.CALL tel:0700000000]", seen.toString());
	}
}
