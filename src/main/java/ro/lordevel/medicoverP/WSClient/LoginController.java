/*
 * Logs a user in, stores the session under app-specific preference keys and loads the user's
 * roles. restLogin posts through AsyncPost and login goes through AllRequests. Both save
 * "TicketId_<appId>", "MRN_<appId>" and "Id_<appId>", and for appId above 1 they start
 * getRestUserProfile before notifying the Context through IControllerCallback. getUserProfile is a
 * second role path: it stores roles and then opens a list screen chosen by appId. Server and
 * connection errors appear as dialogs on the same Context, which must also implement
 * IControllerCallback.
 */
package ro.lordevel.medicoverP.WSClient;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.lordevel.medicoverP.CorporateList;
import ro.lordevel.medicoverP.Data.VariablesAndLinks;
import ro.lordevel.medicoverP.DoctorList;
import ro.lordevel.medicoverP.PacientList;
import ro.lordevel.medicoverP.REST.AsyncPost;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.server.AResponse;
import ro.lordevel.medicoverP.server.AllRequests;

public class LoginController implements VariablesAndLinks {

	/**
	 * Used for dialogs, preferences and the telephony service, and, cast to IControllerCallback,
	 * for reporting results.
	 */
	Context ctx;

	public LoginController(Context ctx) {
		this.ctx = ctx;
	}
	public void restLogin(String username, String password, int appId) {
		String requestUrl = "https://api.clinic.example/MOB/MOB.WebServices.sec/Service.svc/REST/MobileLogin";
		AsyncPost ap = new AsyncPost(ctx, requestUrl, new OnPostExecute() {

			@Override
			public void onPostExecute(String response) throws JSONException {
				// A reply that is not a JSON object throws JSONException out of this handler.
				JSONObject responseJo = new JSONObject(response);
				// optInt logs 0 for a missing code, but the getInt check below throws in that
				// case.
				Log.d(">>> LOGIN", "ErrorCode = " + responseJo.optInt("ErrorCode"));
				// Any non-zero ErrorCode shows the server's ErrorText and stores nothing.
				if (responseJo.getInt("ErrorCode") != 0) {
					Builder builder = new Builder(ctx);
					builder.setTitle(responseJo.getString("ErrorText"));
					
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
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
					Editor editor = preferences.edit();
					// getString and getInt throw when a field is missing, and this happens before
					// commit, so the session is saved either whole or not at all.
					String ticketId = responseJo.getString("TicketId");
					String MRN = responseJo.getString("MRN");
					int id = responseJo.getInt("Id");
					
					// Keys carry the app id, so appId 3 writes "TicketId_3", "MRN_3" and "Id_3",
					// and sessions of several apps live side by side; DoctorWSController reads the
					// _2 keys.
					editor.putString("TicketId_" + String.valueOf(appId), ticketId);
					editor.putString("MRN_" + String.valueOf(appId), MRN);
					editor.putInt("Id_" + String.valueOf(appId), id);
					// commit writes synchronously, so the values can be read as soon as the
					// callbacks below run.
					editor.commit();
					
					if (appId == 1) {
						Log.d("DEBUG", "appId = 1");
						((IControllerCallback)ctx).controllerCall("", null);
						
					}
					
					// The profile post is asynchronous, so "RoleId_<appId>" may not be stored yet
					// when controllerCall runs; an appId of 0 or less gets no callback at all.
					if (appId > 1) {
						Log.d("DEBUG", "appId = " + appId);
						getRestUserProfile(ticketId, id, appId);
						((IControllerCallback)ctx).controllerCall("", null);
					}
				}

			}
		});
		// The body is built before posting, and building it reads the device id from the telephony
		// service even when appId is 1.
		ap.execute(getLoginJson(username, password, appId));
		
	}

	/**
	 * Device values are read from Build on every call; a JSONException only leaves the object
	 * partly filled.
	 */
	private JSONObject getLoginJson(String username, String password, int appId) {
		JSONObject jo = new JSONObject();
		TelephonyManager tManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String GUID = tManager.getDeviceId();
		String OS = android.os.Build.VERSION.RELEASE;
		String phoneModel = android.os.Build.MODEL;
		try {
			jo.put("Username", username);
			jo.put("Password", password);
			jo.put("AppId", appId);
			// device details are only sent for apps other than 1
			if (appId != 1) {
				jo.put("GUID", GUID);
				jo.put("OS", OS);
				jo.put("PhoneModel", phoneModel);
				}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Follows the same flow as restLogin but goes through AllRequests, which is given the device
	 * details as separate arguments for every appId.
	 */
	public void login(String username, String password, int appId) {
		TelephonyManager tManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String GUID = tManager.getDeviceId();
		String OS = android.os.Build.VERSION.RELEASE;
		String phoneModel = android.os.Build.MODEL;
		AllRequests.getInstance().login(username, password, appId, GUID, OS,
				phoneModel, new AResponse() {

					@Override
					public void onSuccess(String requestId, String response)
							throws JSONException {
						
						Log.d("TO SEND", GUID + " " + OS + " " + phoneModel);

						// On a connection failure the callback is notified with null before the
						// dialog is shown.
						if ("error".equals(response)) {
							((IControllerCallback)ctx).controllerCall("", null);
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

							JSONObject jsonResponse = new JSONObject(response);
							// Unlike restLogin, missing fields do not throw here: optInt gives 0
							// and optString gives "", so a reply without ErrorCode counts as
							// success and may store empty values.
							if (jsonResponse.optInt("ErrorCode") != 0) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										ctx);
								builder.setTitle(jsonResponse
										.optString("ErrorText"));
								builder.setPositiveButton("OK",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();

											}
										});
								builder.show();
							} else {
								SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
								Editor editor = preferences.edit();
								String ticketId = jsonResponse.optString("TicketId");
								String MRN = jsonResponse.optString("MRN");
								int id = jsonResponse.optInt("Id");
								
								editor.putString("TicketId_" + String.valueOf(appId), ticketId);
								editor.putString("MRN_" + String.valueOf(appId), MRN);
								editor.putInt("Id_" + String.valueOf(appId), id);
								editor.commit();
																
								if (appId == 1) {
									((IControllerCallback)ctx).controllerCall("", null);
									
								}
								
								// As in restLogin, the profile request is only started here and the
								// callback fires at once.
								if (appId > 1) {
									getRestUserProfile(ticketId, id, appId);
									((IControllerCallback)ctx).controllerCall("", null);
								}
							}
						}
					}
				});
	}
	
	/**
	 * Stores the user's roles as a list string, e.g. "[2,3]", under "RoleId_<appId>". A null reply
	 * only shows a dialog.
	 */
	public void getRestUserProfile(String tickedId, int personId, int appId) {
		// The ticket goes in the path; the person and app ids go in the body built by
		// getUserProfileJson.
		String requestUrl = "https://api.clinic.example/MOB/MOB.WebServices.sec/Service.svc/REST/GetUserProfile/" + tickedId;
	    AsyncPost ap = new AsyncPost(ctx, requestUrl, new OnPostExecute() {
			
			@Override
			public void onPostExecute(String response) throws JSONException {
				Log.d(">>> getRestUserProfile", "response = " + response);
				if (response == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Could not get user profile");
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
					// the profile comes as an array with one entry per role
					JSONArray profile = new JSONArray(response);
					JSONArray roles = new JSONArray();
					// Each entry must carry an int userRole, otherwise getInt throws and nothing
					// is stored; an empty array stores "[]".
					for (int i = 0; i < profile.length(); i++)
						roles.put(profile.getJSONObject(i).getInt("userRole"));
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
					Editor editor = preferences.edit();
					editor.putString("RoleId_" + String.valueOf(appId), roles.toString());
					editor.commit();
				}
				
			}
		});
	    ap.execute(getUserProfileJson(personId, appId));
	}
	
	private JSONObject getUserProfileJson(int personId, int appId) {
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("Id", personId);
			jo.put("AppId", appId);
		} catch (JSONException e) {			
			e.printStackTrace();
		}
		
		return jo;
	}

	/**
	 * AllRequests takes appId before personId, the reverse of this method's order.
	 */
	public void getUserProfile(String ticketId, int personId, int appId) {
		AllRequests.getInstance().getUserProfile(ticketId, appId, personId, new AResponse() {
			
			@Override
			public void onSuccess(String requestId, String response) throws JSONException {
				if (response.equals("error")) {
					Builder builder = new AlertDialog.Builder(ctx);
					builder.setTitle("Could not connect to the server");
					builder.setPositiveButton("OK" , new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.cancel();
							
						}
					});
					builder.show();
					return;
				}
				// Reached only with a reply other than "error".
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
				Editor editor = preferences.edit();
				// The raw reply is stored unchanged, whereas getRestUserProfile stores a list that
				// it builds from the reply.
				editor.putString("RoleId_" + String.valueOf(appId), response);
				editor.commit();
				
				// appId 2, 3 and 4 open the DoctorList, PacientList and CorporateList screens; any
				// other value only notifies the callback with null.
				switch (appId) {

				case 2:
					Intent doctorList = new Intent(ctx, DoctorList.class);
					ctx.startActivity(doctorList);
					break;
				case 3:
					Intent patientList = new Intent(ctx, PacientList.class);
					ctx.startActivity(patientList);
					break;
				case 4:
					Intent corporateList = new Intent(ctx, CorporateList.class);
					ctx.startActivity(corporateList);
					break;
				default:
					((IControllerCallback)ctx).controllerCall("", null);
				}
				
			}
		});
		
	}

}
