/*
 * Sends doctor-side web service requests and routes each reply back to the calling screen. There
 * are two paths. The getX methods go through the shared AllRequests singleton and report through
 * IControllerCallback, which the Context given to the constructor must implement. The getRestX
 * methods build a JSON body, post it with AsyncPost and pass the raw reply to the caller's
 * OnPostExecute. Methods that take no ticket read the ticket and person id from the default shared
 * preferences under the app-2 keys, and a reply equal to "error" shows a connection dialog on the
 * same Context.
 */
package ro.lordevel.medicoverP.WSClient;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

import ro.lordevel.medicoverP.Data.VariablesAndLinks;
import ro.lordevel.medicoverP.REST.AsyncPost;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.server.AResponse;
import ro.lordevel.medicoverP.server.AllRequests;

public class DoctorWSController implements VariablesAndLinks {
	/**
	 * Used to build dialogs and, cast to IControllerCallback, to receive every AllRequests reply;
	 * a Context that does not implement that interface fails with ClassCastException when a reply
	 * arrives.
	 */
	Context ctx;
	
	public DoctorWSController(Context ctx) {
		this.ctx = ctx;
		
	}

	public void getSchedule(String ticketID, int doctorID, GregorianCalendar startDate, GregorianCalendar endDate) {
	    // Even on "error" the reply is passed on after the dialog with an empty caller id, so the
	    // callback also receives that literal string.
	    AllRequests.getInstance().getDoctorSchedule(ticketID, doctorID, startDate, endDate, new AResponse() {

			@Override
			public void onSuccess(String requestId, String response) throws JSONException {
				if ("error".equals(response)) {
					Builder builder = new Builder(ctx);
					builder.setTitle("Could not connect to server.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							
						}
					});
					builder.show();
				}
				((IControllerCallback)ctx).controllerCall("", response);
			}
		});
	}
	
	public void getRestSchedule(String ticketID, int doctorID, GregorianCalendar startDate, GregorianCalendar endDate, OnPostExecute onPostExecute ) {
	    // The ticket is appended to the path; the JSON body carries the other arguments.
	    String requestUrl = "https://api.clinic.example/MOB/MOB.WebServices.sec/Service.svc/REST/GetDoctorSchedule/" + ticketID;
	    AsyncPost ap = new AsyncPost(ctx, requestUrl, onPostExecute);
	    
	    JSONObject data = new JSONObject();
	    
	    // A JSONException is only printed, and the partly filled body is still posted.
	    try {
			// Doctor id 7 with a start at 86400000 ms gives
			// {"DoctorId":7,"Notes":"","StartDate":"/Date(86400000)/",...}.
			data.put("DoctorId", doctorID);
		    data.put("Notes", "");
		    // dates are sent in the "/Date(millis)/" JSON format
		    data.put("StartDate", "/Date(" + startDate.getTimeInMillis() + ")/");
		    data.put("EndDate", "/Date(" + endDate.getTimeInMillis() + ")/");
		} catch (JSONException e) {
			e.printStackTrace();
		}		    
	    ap.execute(data);
	}

	public void getSpecialties(int regionId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Missing keys fall back to ticket "none" and person id 0, and those values are still
		// sent.
		String ticketId = prefs.getString("TicketId_2", "none");
		int personId = prefs.getInt("Id_2", 0);
		AllRequests.getInstance().loadSpecialties(ticketId, personId, regionId, new AResponse() {

			@Override
			public void onSuccess(String requestId, String response) throws JSONException {
				// Replies are tagged "specialty" so the receiver can tell them apart; as in
				// getSchedule, "error" is still passed on after the dialog.
				if ("error".equals(response)) {
					Builder builder = new Builder(ctx);
					builder.setTitle("Could not connect to server.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							
						}
					});
					builder.show();
				}
				((IControllerCallback)ctx).controllerCall("specialty", response);
				
			}
		});
	}

	public void getRestOTSchedule(String ticketId, int employeeId, int roleId, GregorianCalendar startDate,
			GregorianCalendar endDate, OnPostExecute onPostExecute) {
	    // Uses the same body scheme as getRestSchedule, but with EmployeeId and RoleId in place of
	    // DoctorId and Notes.
	    String requestUrl = "https://api.clinic.example/MOB/MOB.WebServices.sec/Service.svc/REST/GetOperationTheaterSchedule/" + ticketId;
	    AsyncPost ap = new AsyncPost(ctx, requestUrl, onPostExecute);
	    
	    JSONObject data = new JSONObject();
	    
	    try {
			data.put("EmployeeId", employeeId);
		    data.put("RoleId", roleId);
		    data.put("StartDate", "/Date(" + startDate.getTimeInMillis() + ")/");
		    data.put("EndDate", "/Date(" + endDate.getTimeInMillis() + ")/");
		} catch (JSONException e) {
			e.printStackTrace();
		}		    
	    ap.execute(data);
	}
	
	public void getOTSchedule(String ticketId, int employeeId, int roleId, GregorianCalendar startDate, GregorianCalendar endDate) {
		AllRequests.getInstance().getOTSchedule(ticketId, employeeId, roleId, startDate, endDate, new AResponse() {

			@Override
			public void onSuccess(String requestId, String response) throws JSONException {
				// Only this handler skips the callback on "error", so its receiver never sees that
				// string.
				if ("error".equals(response)) {
					Builder builder = new Builder(ctx);
					builder.setTitle("Could not connect to server.");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							
						}
					});
					builder.show();
				} else {
					(( IControllerCallback) ctx).controllerCall("", response);
				}
			}
		});
		
	}
	
	public void sendReferer(String patientName, String doctorName, String phoneNumber, String description, int mobileBusinessId, String specialtyName) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String ticketId = prefs.getString("TicketId_2", "none");
		int personId = prefs.getInt("Id_2", 0);
		// The referral is sent under role id 5, while the ticket and person id come from the app-2
		// keys.
		int roleId = 5;
		AllRequests.getInstance()
				.doctorsSendReferal(ticketId, personId, roleId, patientName, phoneNumber, description, mobileBusinessId, specialtyName,
						new AResponse() {
							@Override
							public void onSuccess(String requestId, String response) throws JSONException {
								
									// On "error" the callback first gets null and then the dialog
									// is shown; any other reply is passed on unchanged under
									// "sendReferal".
									if ("error".equals(response)) {
										(( IControllerCallback)ctx).controllerCall("sendReferal", null);
										AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
										builder.setTitle("Could not connect to server.");
										builder.setPositiveButton("OK",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														dialog.cancel();

													}
												});
										builder.show();
									} else {
										(( IControllerCallback) ctx).controllerCall("sendReferal", response);
										
									}
								
								

							}

						});
		
	}

}
