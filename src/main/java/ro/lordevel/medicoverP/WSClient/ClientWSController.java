/*
 * Sends booking requests for regions, specialties, clinics, doctors, free slots and appointments,
 * and reports each reply back to the stored Context. Session values (ticket, user id and, for some
 * calls, the MRN) are read on every call from the default SharedPreferences under keys ending in
 * "_3". Most methods pass them to the shared AllRequests instance with an AResponse callback,
 * while getRestClinics posts a JSON body through AsyncPost instead. Each callback shows an alert
 * when the reply equals "error" and then calls controllerCall with a tag naming the request, so
 * the error string reaches the receiver too.
 */
package ro.lordevel.medicoverP.WSClient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

import ro.lordevel.medicoverP.Data.VariablesAndLinks;
import ro.lordevel.medicoverP.REST.AsyncPost;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.server.AResponse;
import ro.lordevel.medicoverP.server.AllRequests;

public class ClientWSController implements VariablesAndLinks {

	/**
	 * This Context reads preferences, builds alert dialogs and receives results through a cast to
	 * IControllerCallback. It must implement that interface, or each callback throws
	 * ClassCastException.
	 */
	Context ctx;

	public ClientWSController(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Gets all the regions
	 */
	public void getRegions() {
		// Missing keys fall back to "none" and 0, and the request is still sent with those values.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		String ticketId = sp.getString("TicketId_3", "none");
		int userId = sp.getInt("Id_3", 0);
		AllRequests.getInstance().loadRegions(ticketId, userId, new AResponse() {

			@Override
			public void onSuccess(String requestId, String response) throws JSONException {
				// There is no return after the dialog, so the "error" string still goes on to
				// controllerCall under the "region" tag. The receiver must handle it as well as
				// real data, and the same holds for every AResponse callback in this class.
				if ("error".equals(response)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Could not connect to server.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
				Log.d("REGIONS", response);
				((IControllerCallback)ctx).controllerCall("region", response);
			}
		});
	}

	/**
	 * Gets all the specialties for given region
	 *
	 * @param regionId
	 */
	public void getSpecialties(int regionId) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		String ticketId = sp.getString("TicketId_3", "none");
		int userId = sp.getInt("Id_3", 0);
		AllRequests.getInstance().loadSpecialties(ticketId, userId, regionId, new AResponse() {

			@Override
			public void onSuccess(String requestId, String response) throws JSONException {
				if ("error".equals(response)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Could not connect to server.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
				((IControllerCallback)ctx).controllerCall("specialty", response);
			}
		});
	}

	/**
	 * Gets all the clinics for given region and specialty
	 *
	 * @param regionId
	 * @param specialtyId
	 */
	public void getClinics(int regionId, int specialtyId) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		String ticketId = sp.getString("TicketId_3", "none");
		int userId = sp.getInt("Id_3", 0);
		// The three -1 values fill extra loadClinics parameters; getClinicsJson likewise sends -1
		// for DoctorId, LanguageId and ServiceId.
		AllRequests.getInstance().loadClinics(ticketId, userId, regionId, specialtyId, -1, -1, -1, new AResponse() {

			@Override
			public void onSuccess(String requestId, String response) throws JSONException {
				if ("error".equals(response)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Could not connect to server.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
				Log.d("RESPONSE CLINICS", "" + response);
				((IControllerCallback)ctx).controllerCall("clinic", response);
			}
		});
	}


	/**
	 * Alternative to getClinics that posts a JSON body through AsyncPost rather than going through
	 * AllRequests; both report under the "clinic" tag.
	 */
	public void getRestClinics(int regionId, int specialtyId) {
		String urlClinics = "https://online.example/MOB/MOB.WebServices.sec/Service.svc/REST/LoadClinics";
		AsyncPost ap = new AsyncPost(ctx, urlClinics, new OnPostExecute() {

			@Override
			public void onPostExecute(String json) throws JSONException {
				Log.d(">>> getCLINICS", json);
				// As with the AResponse callbacks, the dialog does not stop the "error" reply from
				// being passed on.
				if ("error".equals(json)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Could not connect to server.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
				Log.d("RESPONSE CLINICS", ""+json);
				((IControllerCallback)ctx).controllerCall("clinic", json);
			}
		});
		// The body is built here, on the calling thread, before the task starts, so the
		// preferences are read at call time.
		ap.execute(getClinicsJson(regionId, specialtyId));
	}


	/**
	 * Builds the request body with PersonId from "Id_3" (0 when absent), the region and specialty
	 * passed in, and -1 for DoctorId, LanguageId and ServiceId.
	 */
	private JSONObject getClinicsJson(int regionId, int specialtyId) {
		JSONObject clinicsJsonObject = new JSONObject();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		int userId = sp.getInt("Id_3", 0);
		// The keys are non-null literals, so these puts should not throw the checked
		// JSONException; if one did, the partly filled object would still be returned.
		try
		{
		clinicsJsonObject.put("DoctorId", -1);
		clinicsJsonObject.put("LanguageId", -1);
		clinicsJsonObject.put("PersonId", userId);
		clinicsJsonObject.put("RegionId", regionId);
		clinicsJsonObject.put("ServiceId", -1);
		clinicsJsonObject.put("SpecialtyId", specialtyId);
		// org.json's put with a null value removes the key, so the body carries no "Notes" field
		// at all.
		clinicsJsonObject.put("Notes", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return clinicsJsonObject;
	}


	/**
	 * Gets all the doctors for given region, specialty and clinicID
	 *
	 * @param regionId
	 * @param specialtyId
	 * @param clinicId
	 * @param languageId
	 * @param serviceId
	 */
	public void getDoctors(int regionId, int specialtyId, int clinicId, int languageId, int serviceId) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		String ticketId = sp.getString("TicketId_3", "none");
		int userId = sp.getInt("Id_3", 0);
		// The MRN falls back to "none" when it is not stored.
		String mrn = sp.getString("MRN_3", "none");
		// The argument order differs from this method's: mrn, region, specialty, language,
		// service, and clinic last. Since all the ids are ints, a misplaced one still compiles.
		AllRequests.getInstance().loadDoctors(ticketId, userId, mrn, regionId, specialtyId, languageId, serviceId, clinicId, new AResponse() {

			@Override
			public void onSuccess(String requestId, String response) throws JSONException {
				if ("error".equals(response)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					// Unlike the other calls, the error title here is a generic processing message
					// rather than a connection failure.
					builder.setTitle("An error occured wwhen procesing your request.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
				((IControllerCallback)ctx).controllerCall("doctor", response);
			}
		});

	}

	/**
	 * Gets all the free slots for given set of params
	 *
	 * @param regionId
	 * @param specialtyId
	 * @param clinicId
	 * @param doctorId
	 * @param startDate
	 * @param endDate
	 */
	public void getFreeSlots(int regionId, int specialtyId, int clinicId, int doctorId, int serviceId,
							 GregorianCalendar startDate, GregorianCalendar endDate, boolean isFirstVisit, boolean isStandardVisit, int visitTimeId) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		String ticketId = sp.getString("TicketId_3", "none");
		int userId = sp.getInt("Id_3", 0);
		sp.getString("MRN_3", "none");

		// AllRequests.getFreeSlots takes clinicId before specialtyId, the reverse of this method's
		// parameters; swapping them compiles silently because both are ints.
		AllRequests.getInstance().getFreeSlots(ticketId, userId, regionId, clinicId, specialtyId, doctorId, serviceId, startDate, endDate, isFirstVisit, isStandardVisit, visitTimeId, new AResponse() {

			@Override
			public void onSuccess(String requestId, String response) throws JSONException {
				if ("error".equals(response)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					// Any "error" reply gets this too-many-results title, since no other kind of
					// failure is told apart here.
					builder.setTitle("Too many results. Please refine your search criteria.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
				((IControllerCallback)ctx).controllerCall("freeSlots", response);
			}
		});

	}

	public void getAppointments() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		String ticketId = sp.getString("TicketId_3", "none");
		int userId = sp.getInt("Id_3", 0);
		// Only the ticket and user id are needed; results arrive under the "getAppointments" tag.
		AllRequests.getInstance().getPersonAppointments(ticketId, userId, new AResponse() {

			@Override
			public void onSuccess(String requestId, String response) throws JSONException {
				if ("error".equals(response)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Could not connect to server.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
				((IControllerCallback)ctx).controllerCall("getAppointments", response);
			}
		});
	}

	/**
	 * Creates a new appointment an confirms it
	 *
	 * @param doctorId
	 * @param specialtyId
	 * @param selectedSlot
	 */
	public void confirmAppointment(int doctorId, int specialtyId, String selectedSlot) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		String ticketId = sp.getString("TicketId_3", "none");
		int userId = sp.getInt("Id_3", 0);
		String mrn = sp.getString("MRN_3", "none");
		// The argument order puts mrn before userId and specialtyId before doctorId, unlike this
		// method's own doctorId, specialtyId order; selectedSlot is passed through as given.
		AllRequests.getInstance().confirmAppointment(ticketId, mrn, userId, specialtyId, doctorId, selectedSlot, new AResponse() {

			@Override
			public void onSuccess(String requestId, String response) throws JSONException {
				if ("error".equals(response)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Could not connect to server.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
				((IControllerCallback)ctx).controllerCall("confirmAppointment", response);
			}
		});
	}


	/**
	 * Cancel appointment
	 *
	 * @param bookingId
	 * @param visitPanelId
	 */
	public void cancelAppointment(int bookingId, int visitPanelId) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		String ticketId = sp.getString("TicketId_3", "none");
		int userId = sp.getInt("Id_3", 0);
		// Both ids are passed unchanged, and the outcome arrives under the "cancelAppointment"
		// tag.
		AllRequests.getInstance().cancelAppointment(ticketId, userId, bookingId, visitPanelId, new AResponse() {

			@Override
			public void onSuccess(String requestId, String response) throws JSONException {
				if ("error".equals(response)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Could not connect to server.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				}
				((IControllerCallback)ctx).controllerCall("cancelAppointment", response);
			}
		});
	}
}
