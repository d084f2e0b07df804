/*
 * Wraps the clinic's mobile REST service. Each public method reads the stored ticket and person id
 * from default shared preferences, builds a JSON body and sends it with AsyncPost to an endpoint
 * whose path ends in that ticket, then hands the response string to an OnPostExecute callback.
 * login stores the ticket, MRN and id per app id, registers the device and loads the user's roles
 * before calling the caller back. Most calls go through getRepeatOnPost, which on the
 * invalid-token code logs in again and replays the call through retry, so every request method
 * first copies its arguments into instance fields that retry reads back. A static attempt counter,
 * shared by all instances, allows three re-logins before stored logins are cleared and a login
 * dialog is shown.
 */
package ro.lordevel.medicoverP.REST;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.lordevel.medicoverP.Data.ACIContainer;
import ro.lordevel.medicoverP.Data.Appointment;
import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.Data.VariablesAndLinks;
import ro.lordevel.medicoverP.DialogFragments.LoginDialogFragment;
import ro.lordevel.medicoverP.NewMain;

/**
 * Implements VariablesAndLinks to take its constants, such as ANDROID_OS_TYPE_ID, which register
 * sends as the OS type.
 */
public class RestController implements VariablesAndLinks
{
	/**
	 * Used for preferences, system services and toasts; the give-up path of getRepeatOnPost also
	 * casts it to NewMain to show the login dialog.
	 */
	Context context;

	/**
	 * The public account used by loginPublic, and by getRepeatOnPost when it logs in again for the
	 * public clinic details call.
	 */
	public static String PUBLIC_USER = "public", PUBLIC_PASS = "public", OT_TYPE = "otType",
			INVALID_TOKEN_ERROR_TEXT = "Token invalid!";

	/**
	 * App ids suffix the preference keys, so each app keeps its own ticket; for example,
	 * PATIENT_APPID gives TicketId_3, MRN_3 and Id_3. INVALID_TOKEN_ERROR_CODE is the ErrorCode
	 * value that triggers a re-login.
	 */
	public static int INVALID_TOKEN_ERROR_CODE = -1000,
			DOCTOR_APPID = 2, PATIENT_APPID = 3, PUBLIC_APPID = 1, CORPORATE_APPID = 4,
			OT_ROLE = 4, MY_OT_ROLE = 3;

	// 0 = GetClinicDetails
	static final int ID_CLINIC_DETAILS = 0,
					// 1 = GetDoctorSchedule
					ID_DOCTOR_SCHEDULE = 1,
					// 2 = GetOperationTheaterSchedule
					ID_OT_SCHEDULE = 2,
					// 3 = DoctorsSendReferral
					ID_SEND_REFERRAL = 3,
					// 4 = GetFreeSlots
					ID_FREE_SLOT = 4,
					// 5 = GetPersonAppointments
					ID_PERSON_APPOINTMENTS = 5,
					// 6 = GetScheduleDetails
					ID_SCHEDULE_DETAILS = 6,
					// 7 = LoadClinics
					ID_LOAD_CLINICS = 7,
					// 8 = LoadDoctors
					ID_LOAD_DOCTORS = 8,
					// 9 = LoadRegions
					ID_LOAD_REGIONS = 9,
					// 10 = LoadSpecialties
					ID_LOAD_SPECIALTIES = 10,
					// 11 = CancelAppointment
					ID_CANCEL_APPOINTMENT = 11,
					// 12 = ConfirmAppointment
					ID_CONFIRM_APPOINTMENT = 12;

	/**
	 * Callback that ignores the result, used by loginPublic() when the caller needs no
	 * notification.
	 */
	OnPostExecute doNothing = new OnPostExecute()
	{
		@Override
		public void onPostExecute(String result) throws JSONException
		{
		}
	};

	/**
	 * Arguments of the latest request of each kind, stored by the request methods so that retry
	 * can resend the same call after a re-login. A later call on this instance overwrites them
	 * before a pending retry reads them.
	 */
	int languageId, serviceId,

	regionId,

	specialtyId, employeeId, roleId, mobileBusinessId, personId, doctorId, clinicId, visitTimeId,
			appointmentId, OHPanelGroupId;

	/**
	 * description holds the referral text, or the cancel reason after cancelAppointment, so a
	 * retry of either call sends whichever value was stored last.
	 */
	String phoneNumber, patientName, doctorName,
			specialtyName,

			description, MRN, notes;

	boolean isFirstVisit, isStandardVisit;

	Appointment appointment;

	/**
	 * Milliseconds sent inside the /Date(...)/ wrapper; the doctor schedule, OT schedule and free
	 * slot retries all share these fields.
	 */
	long startDate, endDate;

	/**
	 * Key read from every response to detect errors. gotErrors treats a missing key as 0, while
	 * getRepeatOnPost uses getInt, which throws JSONException when the key is missing.
	 */
	public static String ERROR_CODE = "ErrorCode";

	/**
	 * Static, so re-login attempts are counted across all RestController instances, including the
	 * ones getRepeatOnPost creates. It is reset to 0 on any response without the invalid-token
	 * code, and again when the limit is reached.
	 */
	static int attempt = 0;

	/**
	 * Re-logins allowed before giving up. With attempt starting at 0, logins run at 0, 1 and 2,
	 * and the fourth invalid-token response in a row shows the login dialog.
	 */
	static final int NUM_ATTEMPTS = 3;

	public RestController(Context context)
	{
		this.context = context;
	}

	///////////////////////// LOGIN /////////////////////
	public void loginPublic()
	{
		loginPublic(doNothing);
	}

	public void loginPublic(OnPostExecute onPost)
	{
		login(PUBLIC_USER, PUBLIC_PASS, PUBLIC_APPID, false, onPost);
	}

	/**
	 * Sends the login body; on success it stores the ticket, MRN and id under keys suffixed with
	 * appId, registers the device, then fetches the user profile, and that response is what
	 * finally calls onPost. On a null or error response, onPost gets the raw result directly.
	 */
	public void login(final String username, final String password, final int appId,
			boolean alertOnFail, final OnPostExecute onPost)
	{
		// Only patient credentials are kept in the "login" file; getRepeatOnPost reads them back
		// to log in again when a patient ticket expires.
		if (appId == PATIENT_APPID)
		{
			SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
			SharedPreferences.Editor edt = sp.edit();
			edt.putString("password", password);
			edt.putString("username", username);
			// commit writes synchronously, so the credentials are stored before the request is
			// sent.
			edt.commit();
		}

		String loginUrl = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/MobileLogin";

		AsyncPost ap = new AsyncPost(context, loginUrl, new OnPostExecute()
		{
			@Override
			public void onPostExecute(String result) throws JSONException
			{
				// gotErrors also rejects unparseable text, so the getString and getInt calls below
				// only run on a JSON object whose ErrorCode is 0 or absent.
				if (result != null && !gotErrors(result))
				{
					JSONObject responseJo = new JSONObject(result);
					Log.d(">>> LOGIN", "login response received");
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = preferences.edit();
					String ticketId = responseJo.getString("TicketId"), MRN = responseJo
							.getString("MRN");
					int id = responseJo.getInt("Id");

					// For example, appId 3 stores TicketId_3, MRN_3 and Id_3, the keys every
					// patient request reads back.
					editor.putString("TicketId_" + String.valueOf(appId), ticketId);
					editor.putString("MRN_" + String.valueOf(appId), MRN);
					editor.putInt("Id_" + String.valueOf(appId), id);
					editor.commit();

					// register reads the ticket and id from preferences, so it must run after the
					// commit above.
					register(appId);

					Log.d("DEBUG", "appId = " + appId);

					// onPost is called from the profile response, not here, so callers see success
					// only after the roles are stored.
					getUserProfile(ticketId, id, appId, onPost);
				}
				else
				{
					// Passes null or the error JSON unchanged to the caller.
					onPost.onPostExecute(result);
				}
			}
		});

		LanguageSelector langSel = LanguageSelector.getLanguageSelector(context);
		ap.setErrorMessage(langSel.getEm_login());

		ap.setAlertOnFail(alertOnFail);

		// The body is built from the plain arguments, not from stored preferences.
		ap.execute(getLoginJson(username, password, appId));
	}

	/**
	 * Returns true when result is not a JSON object or its ErrorCode is non-zero; a missing
	 * ErrorCode reads as 0 and counts as success. A JSON array response also fails to parse as an
	 * object here, so it counts as an error.
	 */
	protected boolean gotErrors(String result)
	{
		JSONObject jo = null;
		try
		{
			jo = new JSONObject(result);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// an unparseable response counts as an error
		return jo == null || (jo.optInt(ERROR_CODE) != 0);

	}

	/**
	 * Expects a JSON array of role objects and stores their userRole values as RoleId_<appId>_size
	 * plus one key per index; for example, two roles for app 3 give RoleId_3_size = 2, RoleId_3_0
	 * and RoleId_3_1. On null it shows a toast and still calls onPost with null.
	 */
	public void getUserProfile(String tickedId, int personId, final int appId, final OnPostExecute onPost)
	{
		String userProfileUrl = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/GetUserProfile/"
				+ tickedId;
		AsyncPost ap = new AsyncPost(context, userProfileUrl, new OnPostExecute()
		{
			@Override
			public void onPostExecute(String result) throws JSONException
			{
				Log.d(">>> getRestUserProfile", "response = " + result);
				if (result != null)
				{
					// A response that is not an array makes this constructor throw JSONException,
					// and then onPost is not called.
					JSONArray ja = new JSONArray(result);
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = preferences.edit();
					int size = ja.length();
					editor.putInt("RoleId_" + String.valueOf(appId) + "_size", size);
					for (int i = 0; i < size; i++)
					{
						JSONObject jo = (JSONObject) ja.get(i);
						editor.putInt("RoleId_" + String.valueOf(appId) + "_" + i,
								jo.getInt("userRole"));
					}
					editor.commit();
					onPost.onPostExecute(result);
				}
				else
				{
					LanguageSelector ls = LanguageSelector.getLanguageSelector(context);
					Toast.makeText(context, ls.getEm_userProfile(), Toast.LENGTH_SHORT).show();
					onPost.onPostExecute(result);
				}
			}
		});
		ap.setAlertOnFail(false);
		ap.execute(getUserProfileJson(personId, appId));
	}

	/**
	 * Uses the GUID stored in default preferences, or an empty string when none is stored.
	 */
	public void register(int appId)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String guid = preferences.getString("GUID", "");

		register(appId, guid);
	}

	/**
	 * Posts device details for the user logged in under appId. The user id and ticket come from
	 * keys such as Id_3 and TicketId_3, which login commits just before calling this, and default
	 * to 0 and "none". The response is only logged.
	 */
	public void register(int appId, String guid)
	{
		int osType = ANDROID_OS_TYPE_ID;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		int userId = preferences.getInt("Id_" + String.valueOf(appId), 0);
		String ticketId = preferences.getString("TicketId_" + appId, "none");

		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission; its value is sent as UID, while guid
		// is sent as GUID.
		String uid = tManager.getDeviceId();
		String osVersion = "Android " + android.os.Build.VERSION.RELEASE;
		String phoneModel = android.os.Build.MODEL;
		
		String registerUrl = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/MobileRegistration/"
				+ ticketId;
		AsyncPost ap = new AsyncPost(context, registerUrl, new OnPostExecute()
		{
			@Override
			public void onPostExecute(String result) throws JSONException
			{
				Log.d(">>> RestController", "register response = " + result);
			}
		});
		JSONObject data = new JSONObject();
		try
		{
			data.put("UserId", userId);
			data.put("AppId", appId);
			data.put("PhoneModel", phoneModel);
			data.put("OSVersion", osVersion);
			data.put("OSTypeId", osType);
			data.put("GUID", guid);
			data.put("UID", uid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		Log.d(">>> RestController", "register sending = " + data);
		ap.setAlertOnFail(false);
		ap.execute(data);
	}

	///////////////////////// CLINIC /////////////////////
	public void getClinicDetails(OnPostExecute onPost)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Uses the public app's ticket, unlike every other request here, and it is the only call
		// whose retry logs in with the public account (publicLogin true).
		String ticketId = prefs.getString("TicketId_" + PUBLIC_APPID, "none");

		String clinicDetailsUrl = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/GetClinicDetailsInformation/"
				+ ticketId;
		AsyncPost ap = new AsyncPost(context, clinicDetailsUrl, getRepeatOnPost(onPost,
				ID_CLINIC_DETAILS, true));

		ap.execute(getClinicDetailsJson());
	}

	///////////////////////// DOCTOR SCHEDULE /////////////////////
	public void getDoctorSchedule(int doctorID, long startDate, long endDate, OnPostExecute onPost)
	{
		// Stored for retry; getOTSchedule and getFreeSlot reuse the same date fields.
		doctorId = doctorID;
		this.startDate = startDate;
		this.endDate = endDate;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String ticketId = prefs.getString("TicketId_" + PATIENT_APPID, "none");

		String scheduleUrl = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/GetDoctorSchedule/"
				+ ticketId;
		AsyncPost ap = new AsyncPost(context, scheduleUrl, getRepeatOnPost(onPost,
				ID_DOCTOR_SCHEDULE, false));

		JSONObject data = new JSONObject();
		try
		{
			data.put("DoctorId", doctorID);
			data.put("Notes", "");
			// Dates go as milliseconds in the /Date(ms)/ form; for example, 1000 becomes
			// "/Date(1000)/".
			data.put("StartDate", "/Date(" + startDate + ")/");
			data.put("EndDate", "/Date(" + endDate + ")/");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		ap.execute(data);
	}

	/**
	 * Same flow as getDoctorSchedule, keyed by employee and role instead of doctor, and also
	 * authenticated with the patient ticket.
	 */
	public void getOTSchedule(int employeeId, int roleId, long startDate, long endDate,
			OnPostExecute onPost)
	{
		this.employeeId = employeeId;
		this.roleId = roleId;
		this.startDate = startDate;
		this.endDate = endDate;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String ticketId = prefs.getString("TicketId_" + PATIENT_APPID, "none");

		String scheduleUrl = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/GetOperationTheaterSchedule/"
				+ ticketId;
		AsyncPost ap = new AsyncPost(context, scheduleUrl, getRepeatOnPost(onPost, ID_OT_SCHEDULE,
				false));

		JSONObject data = new JSONObject();
		try
		{
			data.put("EmployeeId", employeeId);
			data.put("RoleId", roleId);
			data.put("StartDate", "/Date(" + startDate + ")/");
			data.put("EndDate", "/Date(" + endDate + ")/");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		ap.execute(data);
	}

	///////////////////////// DOCTORS REFERRAL /////////////////////
	public void sendReferral(String patientName, String doctorName, String phoneNumber,
			String description, int mobileBusinessId, String specialtyName, OnPostExecute onPost)
	{
		// Stored so that retry passes them back to this method in the same order.
		this.patientName = patientName;
		this.doctorName = doctorName;
		this.phoneNumber = phoneNumber;
		this.description = description;
		this.mobileBusinessId = mobileBusinessId;
		this.specialtyName = specialtyName;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String ticketId = prefs.getString("TicketId_" + PATIENT_APPID, "none");
		// The person id is read from preferences on each call, so a retry after re-login picks up
		// the id the new login stored.
		int personId = prefs.getInt("Id_" + PATIENT_APPID, 0);

		String url = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/DoctorsSendReferral/"
				+ ticketId;
		AsyncPost ap = new AsyncPost(context, url, getRepeatOnPost(onPost, ID_SEND_REFERRAL, false));

		JSONObject data = new JSONObject();
		try
		{
			data.put("PersonId", personId);
			data.put("MobileBusinessTypeId", mobileBusinessId);
			data.put("RoleId", 0);
			data.put("SpecialtyName", specialtyName);
			data.put("PatientName", patientName);
			data.put("PatientPhone", phoneNumber);
			data.put("Description", description);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		ap.execute(data);
	}

	///////////////////////// PERSON APPOINTMENTS /////////////////////
	public void getPersonAppointments(String notes, OnPostExecute onPost)
	{
		// Only notes needs storing for retry, because the ticket and person id are read again from
		// preferences on every call.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String ticketId = prefs.getString("TicketId_" + PATIENT_APPID, "none");
		int personId = prefs.getInt("Id_" + PATIENT_APPID, 0);

		this.notes = notes;
		String url = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/GetPersonAppointments/"
				+ ticketId;
		AsyncPost ap = new AsyncPost(context, url, getRepeatOnPost(onPost, ID_PERSON_APPOINTMENTS,
				false));

		JSONObject data = new JSONObject();
		try
		{
			data.put("PersonId", personId);
			data.put("Notes", notes);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		ap.execute(data);
	}

	///////////////////////// SCHEDULE DETAILS /////////////////////
	public void getScheduleDetails(int appointmentId, OnPostExecute onPost)
	{
		// Stored so that retry can resend the same AppointmentId.
		this.appointmentId = appointmentId;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String ticketId = prefs.getString("TicketId_" + PATIENT_APPID, "none");
		String url = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/GetScheduleDetails/"
				+ ticketId;
		AsyncPost ap = new AsyncPost(context, url, getRepeatOnPost(onPost, ID_SCHEDULE_DETAILS,
				false));

		JSONObject data = new JSONObject();
		try
		{
			data.put("AppointmentId", appointmentId);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		ap.execute(data);
	}
	

	///////////////////////// ADDITIONAL CLINIC INFORMATION /////////////////////
	public void loadAdditionalClinicInfo()
	{
		// Reads a plain HTTP resource through AsyncHttpRead, not the REST service, so no ticket or
		// retry wrapper is involved; the link depends on the selected language.
		LanguageSelector langSel = LanguageSelector.getLanguageSelector(context);

		AsyncHttpRead ahr = new AsyncHttpRead(
				langSel.getC_additionalInfoLink(), new OnPostExecute()
				{
					@Override
					public void onPostExecute(String result) throws JSONException
					{
						// On null, the container stays as it was and nothing else happens.
						if (result != null)
						{
							// initACIContainer fills the shared container that getACIContainer
							// then returns.
							ACIContainer.initACIContainer(result);
							ACIContainer container = ACIContainer.getACIContainer();
							Log.d(">>>RestController", "loadACI container = " + container);
							Log.d(">>>RestController", "loadACI container.getAci(0) = "
									+ container.getAci(0));
						}
					}
				});
		ahr.execute();

	}

	/**
	 * Same load as above, but calls onPost after the container is filled. On a null result onPost
	 * is never called, so failure gives the caller no callback.
	 */
	public void loadAdditionalClinicInfo(final OnPostExecute onPost)
	{
		LanguageSelector langSel = LanguageSelector.getLanguageSelector(context);

		AsyncHttpRead ahr = new AsyncHttpRead(
				langSel.getC_additionalInfoLink(), new OnPostExecute()
				{
					@Override
					public void onPostExecute(String result) throws JSONException
					{
						if (result != null)
						{
							ACIContainer.initACIContainer(result);
							ACIContainer container = ACIContainer.getACIContainer();
							Log.d(">>>RestController", "loadACI container = " + container);
							Log.d(">>>RestController", "loadACI container.getAci(0) = "
									+ container.getAci(0));

							onPost.onPostExecute(result);
						}
					}
				});
		ahr.execute();

	}

	///////////////////////// CANCEL APPOINTMENTS /////////////////////
	public void cancelAppointment(int appointmentId, int OHPanelGroupId, String cancelReason,
			OnPostExecute onPost)
	{

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String ticketId = prefs.getString("TicketId_" + PATIENT_APPID, "none");

		String url = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/CancelAppointment/"
				+ ticketId;

		// The cancel reason goes into description, the same field sendReferral uses, and retry
		// reads it from there.
		this.appointmentId = appointmentId;
		this.OHPanelGroupId = OHPanelGroupId;
		this.description = cancelReason;

		AsyncPost ap = new AsyncPost(context, url, getRepeatOnPost(onPost, ID_CANCEL_APPOINTMENT,
				false));

		JSONObject data = new JSONObject();
		try
		{
			data.put("AppointmentId", appointmentId);
			data.put("OHPanelGroupId", OHPanelGroupId);
			data.put("CancelReason", cancelReason);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		ap.execute(data);
	}

	///////////////////////// LOAD REGIONS /////////////////////
	public void loadRegions(String note, OnPostExecute onPost)
	{
		// The field is stored before the body is built, and the body reads the field, so a retry
		// resends the same text.
		notes = note;

		Log.d("RestController", "loadRegions");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String ticketId = prefs.getString("TicketId_" + PATIENT_APPID, "none");
		int personId = prefs.getInt("Id_" + PATIENT_APPID, 0);

		String url = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/LoadRegions/"
				+ ticketId;
		AsyncPost ap = new AsyncPost(context, url, getRepeatOnPost(onPost, ID_LOAD_REGIONS, false));

		JSONObject data = new JSONObject();
		try
		{
			data.put("PersonId", personId);
			// AppId is always the patient app id, matching the ticket used in the URL.
			data.put("AppId", PATIENT_APPID);
			data.put("Notes", notes);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		ap.execute(data);
	}

	///////////////////////// LOAD SPECIALTIES /////////////////////
	public void loadSpecialties(int regionId, String note, OnPostExecute onPost)
	{
		this.regionId = regionId;
		notes = note;

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String ticketId = prefs.getString("TicketId_" + PATIENT_APPID, "none");
		int personId = prefs.getInt("Id_" + PATIENT_APPID, 0);

		String url = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/LoadMOBSpecialties/"
				+ ticketId;
		AsyncPost ap = new AsyncPost(context, url, getRepeatOnPost(onPost, ID_LOAD_SPECIALTIES,
				false));

		JSONObject data = new JSONObject();
		try
		{
			data.put("PersonId", personId);
			data.put("RegionId", regionId);
			data.put("AppId", PATIENT_APPID);
			data.put("Notes", notes);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		ap.execute(data);
	}

	///////////////////////// LOAD CLINICS /////////////////////
	public void loadClinics(int doctorId, int languageId, int regionId, int serviceId,
			int specialtyId, String notes, OnPostExecute onPost)
	{
		// The body is built by getClinicsJson from the arguments, and personId comes from
		// preferences.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String ticketId = prefs.getString("TicketId_" + PATIENT_APPID, "none");

		int personId = prefs.getInt("Id_" + PATIENT_APPID, 0);

		this.personId = personId;
		this.doctorId = doctorId;
		this.languageId = languageId;
		this.regionId = regionId;
		this.serviceId = serviceId;
		this.specialtyId = specialtyId;
		this.notes = notes;

		String loadClinicsUrl = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/LoadClinics/"
				+ ticketId;
		AsyncPost ap = new AsyncPost(context, loadClinicsUrl, getRepeatOnPost(onPost,
				ID_LOAD_CLINICS, false));

		ap.execute(getClinicsJson(doctorId, languageId, personId, regionId, serviceId, specialtyId,
				notes));
	}

	///////////////////////// LOAD DOCTORS /////////////////////
	public void loadDoctors(int clinicId, int languageId, int regionId, int serviceId,
			int specialtyId, String notes, OnPostExecute onPost)
	{
		// Unlike loadClinics, this also sends the stored MRN, which defaults to "none" when no
		// login has stored one.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String ticketId = prefs.getString("TicketId_" + PATIENT_APPID, "none");

		int personId = prefs.getInt("Id_" + PATIENT_APPID, 0);

		String MRN = prefs.getString("MRN_" + PATIENT_APPID, "none");

		this.clinicId = clinicId;
		this.languageId = languageId;
		this.MRN = MRN;
		this.personId = personId;
		this.regionId = regionId;
		this.serviceId = serviceId;
		this.specialtyId = specialtyId;
		this.notes = notes;

		String url = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/LoadDoctors/"
				+ ticketId;
		AsyncPost ap = new AsyncPost(context, url, getRepeatOnPost(onPost, ID_LOAD_DOCTORS, false));

		JSONObject data = new JSONObject();
		try
		{
			data.put("ClinicId", clinicId);
			data.put("LanguageId", languageId);
			data.put("MRN", MRN);
			data.put("PersonId", personId);
			data.put("RegionId", regionId);
			data.put("ServiceId", serviceId);
			data.put("SpecialtyId", specialtyId);
			data.put("Notes", notes);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		ap.execute(data);

	}

	// GET FREE SLOT ////////////////////////
	public void getFreeSlot(int clinicId, int regionId, int specialtyId, int doctorId,
			int serviceId, long startDate, long endDate, boolean isFirstVisit,
			boolean isStandardVisit, int visitTimeId, OnPostExecute onPost)
	{
		// Every argument is stored so that retry can rebuild the same query; the two visit flags
		// go as JSON booleans.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String ticketId = prefs.getString("TicketId_" + PATIENT_APPID, "none");
		int personId = prefs.getInt("Id_" + PATIENT_APPID, 0);

		this.personId = personId;
		this.clinicId = clinicId;
		this.regionId = regionId;
		this.specialtyId = specialtyId;
		this.doctorId = doctorId;
		this.serviceId = serviceId;
		this.startDate = startDate;
		this.endDate = endDate;
		this.isFirstVisit = isFirstVisit;
		this.isStandardVisit = isStandardVisit;
		this.visitTimeId = visitTimeId;

		String url = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/GetFreeSlots/"
				+ ticketId;
		AsyncPost ap = new AsyncPost(context, url, getRepeatOnPost(onPost, ID_FREE_SLOT, false));

		JSONObject data = new JSONObject();
		try
		{
			data.put("PersonId", personId);
			data.put("ClinicId", clinicId);
			data.put("RegionId", regionId);
			data.put("SpecialtyId", specialtyId);
			data.put("DoctorId", doctorId);
			data.put("ServiceId", serviceId);
			data.put("StartDate", "/Date(" + startDate + ")/");
			data.put("EndDate", "/Date(" + endDate + ")/");
			data.put("IsFirstVisit", isFirstVisit);
			data.put("IsStandardVisit", isStandardVisit);
			data.put("VisitTimeId", visitTimeId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		ap.execute(data);

	}

	// CONFIRM APPOINTMENT //////////////////////
	public void confirmAppointment(Appointment appointment, String notes, OnPostExecute onPost)
	{
		// The doctor and specialty ids come from the appointment itself, while the person id and
		// MRN come from the patient login.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String ticketId = prefs.getString("TicketId_" + PATIENT_APPID, "none");
		int personId = prefs.getInt("Id_" + PATIENT_APPID, 0);
		String MRN = prefs.getString("MRN_" + PATIENT_APPID, "none");

		this.personId = personId;
		this.MRN = MRN;
		this.notes = notes;
		this.appointment = appointment;

		String url = "https://online.clinicnet.example/MOB/MOB.WebServices.sec/Service.svc/REST/ConfirmAppointment/"
				+ ticketId;
		AsyncPost ap = new AsyncPost(context, url, getRepeatOnPost(onPost, ID_CONFIRM_APPOINTMENT,
				false));

		JSONObject data = new JSONObject();
		// SelectedSlot is sent as a string holding a one-element JSON array, the text form of
		// [appointment.toJSON()], rather than as a nested array.
		JSONArray selectedSlot = new JSONArray();
		selectedSlot.put(appointment.toJSON());

		try
		{
			data.put("PersonId", personId);
			data.put("DoctorId", appointment.getDoctorId());
			data.put("MRN", MRN);
			data.put("SpecialtyId", appointment.getSpecialtyId());
			data.put("Notes", notes);
			data.put("SelectedSlot", selectedSlot.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		ap.execute(data);
	}

	/**
	 * Device id, OS and model are added only for non-public logins, so the public login body holds
	 * just Username, Password and AppId.
	 */
	private JSONObject getLoginJson(String username, String password, int appId)
	{
		JSONObject jo = new JSONObject();
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(context.TELEPHONY_SERVICE);
		// Sent here as GUID, while register sends the device id as UID and the stored GUID
		// preference as GUID.
		String GUID = tManager.getDeviceId();

		String OS = "Android " + android.os.Build.VERSION.RELEASE;

		String phoneModel = android.os.Build.MODEL;

		try
		{
			jo.put("Username", username);
			jo.put("Password", password);
			jo.put("AppId", appId);
			if (appId != PUBLIC_APPID)
			{
				jo.put("GUID", GUID);
				jo.put("OS", OS);
				jo.put("PhoneModel", phoneModel);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jo;
	}

	/**
	 * Body for the profile request: the person id returned by login and the app id it logged in
	 * under.
	 */
	private JSONObject getUserProfileJson(int personId, int appId)
	{
		JSONObject jo = new JSONObject();

		try
		{
			jo.put("Id", personId);
			jo.put("AppId", appId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return jo;
	}

	/**
	 * Body for the public clinic details request, using the public login's person id, which
	 * defaults to 0.
	 */
	private JSONObject getClinicDetailsJson()
	{
		JSONObject jo = new JSONObject();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.getString("TicketId_" + PUBLIC_APPID, "none");
		int personId = prefs.getInt("Id_" + PUBLIC_APPID, 0);

		try
		{
			jo.put("ClinicTypeId", 1);
			jo.put("RoleId", 2);
			jo.put("UserId", personId);
			jo.put("Notes", null);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jo;
	}

	private JSONObject getClinicsJson(int doctorId, int languageId, int personId, int regionId,
			int serviceId, int specialtyId, String notes)
	{
		JSONObject jo = new JSONObject();

		try
		{
			jo.put("DoctorId", doctorId);
			jo.put("LanguageId", languageId);
			jo.put("PersonId", personId);
			jo.put("RegionId", regionId);
			jo.put("ServiceId", serviceId);
			jo.put("SpecialtyId", specialtyId);
			jo.put("Notes", notes);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jo;
	}

	// Wraps a callback so that an expired ticket triggers a re-login and a retry of the call
	private OnPostExecute getRepeatOnPost(final OnPostExecute onPost, final int method,
			final boolean publicLogin)
	{
		// The wrapper reads ErrorCode from the first element when the response is a JSON array,
		// and from the object otherwise; null and empty arrays count as code 0. Any code other
		// than INVALID_TOKEN_ERROR_CODE, including other errors, goes straight to onPost.
		return new OnPostExecute()
		{

			@Override
			public void onPostExecute(String result) throws JSONException
			{
				int errorCode = 0;
				Log.d(">>> RC.getRepeatOnPost", "response = " + result);
				// The response is trimmed first, so an array with leading whitespace is still
				// detected here.
				if (result != null && result.trim().startsWith("["))
				{

					JSONArray ja = new JSONArray(result);
					if (ja.length() > 0)
					{
						JSONObject jo = (JSONObject) ja.get(0);
						// getInt throws JSONException when the element lacks ErrorCode, and then
						// onPost is never reached.
						errorCode = jo.getInt(ERROR_CODE);
					}
				}
				else if (result != null)
				{
					JSONObject jo = new JSONObject(result);
					errorCode = jo.getInt(ERROR_CODE);
				}
				if (errorCode == INVALID_TOKEN_ERROR_CODE)
				{
					// A fresh controller performs the login, but retry runs on this instance,
					// whose fields still hold the failed call's arguments.
					RestController rest = new RestController(context);
					final String username, password;
					final int appId;
					// publicLogin is true only for getClinicDetails. Other calls log in again with
					// the patient credentials that login saved in the "login" file, or empty
					// strings when none are saved.
					if (publicLogin)
					{
						username = PUBLIC_USER;
						password = PUBLIC_PASS;
						appId = PUBLIC_APPID;
					}
					else
					{
						SharedPreferences sp = context.getSharedPreferences("login",
								Context.MODE_PRIVATE);

						username = sp.getString("username", "");
						password = sp.getString("password", "");
						appId = PATIENT_APPID;
					}

					// The replayed call is given this same wrapper, so an invalid token on it goes
					// through the same counter.
					final OnPostExecute repeatOnPost = this;
					OnPostExecute onPostRetry = new OnPostExecute()
					{
						@Override
						public void onPostExecute(String result) throws JSONException
						{
							// Replays the call whatever the login returned, so a failed re-login
							// still resends the request, and the request then meets the counter
							// again.
							retry(method, repeatOnPost);
						}
					};

					if (attempt < NUM_ATTEMPTS)
					{
						rest.login(username, password, appId, false, onPostRetry);
						// Counted right after the login is started; it returns to 0 once a
						// response without the invalid-token code arrives.
						attempt++;
						Log.d(">>> RestController", "Ticket expired. Login attempt " + attempt);
					}
					else
					{
						Log.d(">>> RestController", "Ticket expired. Login attempt " + attempt);
						attempt = 0;

						SharedPreferences sp = context.getSharedPreferences("login",
								Context.MODE_PRIVATE);
						// Clears the saved credentials and then every default preference,
						// including all tickets, ids, roles and the GUID, before asking the user
						// to log in.
						sp.edit().clear().commit();

						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(context);
						prefs.edit().clear().commit();
						
						// Throws ClassCastException unless the context is a NewMain activity.
						final NewMain main = (NewMain) context;
						// The dialog is handed onPostRetry, the callback that replays the failed
						// call.
						LoginDialogFragment loginDialog = new LoginDialogFragment(
								main.getSupportFragmentManager(), onPostRetry);
						loginDialog.setNegativeButton(new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								try
								{
									// Cancelling reports failure to the caller as a null result.
									onPost.onPostExecute(null);
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						});

						loginDialog.show(main.getSupportFragmentManager(), null);
					}

				}
				else
				{
					Log.d(">>> RestController", "Ticket OK. Login attempt " + attempt);
					// Any outcome other than the invalid token resets the shared counter.
					attempt = 0;
					onPost.onPostExecute(result);
				}
			}
		};
	}

	/**
	 * Re-issues the call identified by method with the arguments stored in this instance's fields.
	 * The onPost passed in is already a repeat wrapper, and each request method wraps it again, so
	 * a replayed response is checked twice before it reaches the original callback.
	 */
	private void retry(int method, OnPostExecute onPost)
	{
		switch (method)
		{
			case ID_LOAD_REGIONS:
				loadRegions(notes, onPost);
				break;
			case ID_LOAD_SPECIALTIES:
				loadSpecialties(regionId, notes, onPost);
				break;
			case ID_LOAD_CLINICS:
				loadClinics(doctorId, languageId, regionId, serviceId, specialtyId, notes, onPost);
				break;
			case ID_LOAD_DOCTORS:
				loadDoctors(clinicId, languageId, regionId, serviceId, specialtyId, notes, onPost);
				break;
			case ID_FREE_SLOT:
				getFreeSlot(clinicId, regionId, specialtyId, doctorId, serviceId, startDate,
						endDate, isFirstVisit, isStandardVisit, visitTimeId, onPost);
				break;
			case ID_PERSON_APPOINTMENTS:
				getPersonAppointments(notes, onPost);
				break;
			case ID_SCHEDULE_DETAILS:
				getScheduleDetails(appointmentId, onPost);
				break;
			case ID_CLINIC_DETAILS:
				getClinicDetails(onPost);
				break;
			case ID_CANCEL_APPOINTMENT:
				// description carries the cancel reason last stored by cancelAppointment, unless a
				// later sendReferral has overwritten it.
				cancelAppointment(appointmentId, OHPanelGroupId, description, onPost);
				break;
			case ID_SEND_REFERRAL:
				sendReferral(patientName, doctorName, phoneNumber, description, mobileBusinessId,
						specialtyName, onPost);
				break;
			case ID_DOCTOR_SCHEDULE:
				getDoctorSchedule(doctorId, startDate, endDate, onPost);
				break;
			case ID_OT_SCHEDULE:
				getOTSchedule(employeeId, roleId, startDate, endDate, onPost);
				break;

		}
	}

}
