/*
 * Builds one JSON object per server operation and passes it to HttpRequest together with the
 * operation name, a base tag and the caller's AResponse. Every public method follows the same
 * path: put the arguments under IRequestAttributes keys, sometimes log the body, then call
 * HttpRequest.request, which returns at once while the call runs on its own thread. The base tag
 * chosen per method names the SOAP property that wraps the JSON text, so it must match what the
 * server expects for that operation. A JSONException while filling the object is printed, and the
 * request is still sent with the keys put so far.
 */
package ro.lordevel.medicoverP.server;

import android.text.format.DateFormat;
import android.util.Log;

import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AllRequests implements IRequestIDs, IRequestAttributes {
	/**
	 * These two values become the SOAP property name that HttpRequest wraps the JSON text in; each
	 * method picks one per operation.
	 */
	public static final String JSON_REQUEST_BASE_TAG = "jsonRequest";
	public static final String JSON_INPUT_BASE_TAG = "jsonInput";
	/**
	 * Created lazily by getInstance; the class keeps no other state, so all callers share one
	 * builder.
	 */
	private static AllRequests instance;

	public static AllRequests getInstance() {
		if (instance == null) {
			instance = new AllRequests();
		}
		return instance;
	}

	private AllRequests() {

	}

	/**
	 * Login is the only request here without a TicketId; the six values go out under the JSON
	 * request tag, and the body is not logged.
	 */
	public void login(String username, String password, int appID, String guid,
			String os, String phoneModel, AResponse responseListener) {
		JSONObject loginRequest = new JSONObject();
		try {
			loginRequest.put(USERNAME_ATTR, username);
			loginRequest.put(PASSWORD_ATTR, password);
			loginRequest.put(APP_ID_ATTR, appID);
			loginRequest.put(GUID_ATTR, guid);
			loginRequest.put(OS_ATTR, os);
			loginRequest.put(PHONE_MODEL_ATTR, phoneModel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().request(JSON_REQUEST_BASE_TAG,
				"MobileLogin", loginRequest, responseListener);
	}

	/**
	 * Sends only ticket and person; the reply reaches responseListener later rather than as a
	 * return value, because the call is asynchronous.
	 */
	public void loadRegions(String ticketID, int personID,
			AResponse responseListener) {
		JSONObject regionRequest = new JSONObject();
		try {
			regionRequest.put(TICKET_ID_ATTR, ticketID);
			regionRequest.put(PERSON_ID_ATTR, personID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().request(JSON_INPUT_BASE_TAG,
				"LoadRegions", regionRequest, responseListener);
	}

	/**
	 * Every filter is written even when the caller has no value for it, since an int cannot be
	 * absent from the body; the body is logged under the LOGIN tag.
	 */
	public void loadClinics(String ticketID, int personID, int regionID,
			int specialtyID, int doctorID, int languageID, int serviceID,
			AResponse responseListener) {
		JSONObject clinicRequest = new JSONObject();
		try {
			clinicRequest.put(TICKET_ID_ATTR, ticketID);
			clinicRequest.put(PERSON_ID_ATTR, personID);
			clinicRequest.put(REGION_ID_ATTR, regionID);
			clinicRequest.put(SPECIALTY_ID_ATTR, specialtyID);
			clinicRequest.put(DOCTOR_ID_ATTR, doctorID);
			clinicRequest.put(LANGUAGE_ID_ATTR, languageID);
			clinicRequest.put(SERVICE_ID_ATTR, serviceID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("LOGIN", clinicRequest.toString());
		HttpRequest.getInstance().request(JSON_INPUT_BASE_TAG,
				"LoadClinics", clinicRequest, responseListener);
	}

	/**
	 * Goes out under the JSON request tag and sends the profile id under the plain Id key next to
	 * the app id.
	 */
	public void getUserProfile(String ticketID, int appID, int ID,
			AResponse responseListener) {
		JSONObject userProfileRequest = new JSONObject();
		try {
			userProfileRequest.put(TICKET_ID_ATTR, ticketID);
			userProfileRequest.put(APP_ID_ATTR, appID);
			userProfileRequest.put(ID_ATTR, ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().request(JSON_REQUEST_BASE_TAG,
				"GetUserProfile", userProfileRequest, responseListener);
	}

	/**
	 * Unlike loadRegions and loadClinics this uses the JSON request tag; the body is logged before
	 * sending.
	 */
	public void loadSpecialties(String ticketID, int personID, int regionID,
			AResponse responseListener) {
		JSONObject specialtyRequest = new JSONObject();
		try {
			specialtyRequest.put(TICKET_ID_ATTR, ticketID);
			specialtyRequest.put(PERSON_ID_ATTR, personID);
			specialtyRequest.put(REGION_ID_ATTR, regionID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("SPECIALTYREQUEST", specialtyRequest.toString());
		HttpRequest.getInstance().request(JSON_REQUEST_BASE_TAG,
				"LoadSpecialties", specialtyRequest, responseListener);
	}

	/**
	 * The MRN is put as given; JSONObject.put with a null value removes the key instead of storing
	 * it, so a null MRN leaves that field out of the body.
	 */
	public void loadDoctors(String ticketID, int personID, String MRN,
			int regionID, int specialtyID, int languageID, int serviceID,
			int clinicID, AResponse responseListener) {
		JSONObject doctorsRequest = new JSONObject();
		try {
			doctorsRequest.put(TICKET_ID_ATTR, ticketID);
			doctorsRequest.put(PERSON_ID_ATTR, personID);
			doctorsRequest.put(MRN_ATTR, MRN);
			doctorsRequest.put(REGION_ID_ATTR, regionID);
			doctorsRequest.put(SPECIALTY_ID_ATTR, specialtyID);
			doctorsRequest.put(LANGUAGE_ID_ATTR, languageID);
			doctorsRequest.put(SERVICE_ID_ATTR, serviceID);
			doctorsRequest.put(CLINIC_ID_ATTR, clinicID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().request(JSON_INPUT_BASE_TAG,
				"LoadDoctors", doctorsRequest, responseListener);
	}

	/**
	 * Identifies the caller by user and role instead of by person id, under the JSON input tag.
	 */
	public void getClinicDetailsInformation(String ticketID, int clinicTypeID,
			int userID, int roleID, AResponse responseListener) {
		JSONObject detailsInformationRequest = new JSONObject();
		try {
			detailsInformationRequest.put(TICKET_ID_ATTR, ticketID);
			detailsInformationRequest.put(CLINIC_TYPE_ID_ATTR, clinicTypeID);
			detailsInformationRequest.put(USER_ID_ATTR, userID);
			detailsInformationRequest.put(ROLE_ID_ATTR, roleID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().request(JSON_INPUT_BASE_TAG,
				"GetClinicDetailsInformation",
				detailsInformationRequest, responseListener);
	}

	/**
	 * Both calendars are formatted with the same pattern: year, month and day, a literal T, then
	 * hour, minute and second, with no zone offset written.
	 */
	public void getDoctorSchedule(String ticketID, int doctorID,
			GregorianCalendar startDate, GregorianCalendar endDate,
			AResponse responseListener) {
		JSONObject doctorScheduleRequest = new JSONObject();
		try {
			doctorScheduleRequest.put(TICKET_ID_ATTR, ticketID);
			doctorScheduleRequest.put(DOCTOR_ID_ATTR, doctorID);
			doctorScheduleRequest.put(START_DATE_ATTR,
					DateFormat.format("yyyy-MM-dd'T'kk:mm:ss", startDate)
							.toString());
			doctorScheduleRequest.put(END_DATE_ATTR,
					DateFormat.format("yyyy-MM-dd'T'kk:mm:ss", endDate)
							.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("SCHEDULE", doctorScheduleRequest.toString());

		HttpRequest.getInstance().request(JSON_INPUT_BASE_TAG,
				"GetDoctorSchedule", doctorScheduleRequest,
				responseListener);
	}

	/**
	 * The doctorId argument is sent under the EmployeeId key, not DoctorId, together with patient
	 * contact details, description and SpecialtyName.
	 */
	public void getScheduleDetails(String ticketId, int doctorId, int roleId,
			String patientName, String patientPhone, String description,
			int mobileBusinessTypeId, String specialtyName,
			AResponse responseListener) {
		JSONObject scheduleDetailsRequest = new JSONObject();
		try {
			scheduleDetailsRequest.put(TICKET_ID_ATTR, ticketId);
			scheduleDetailsRequest.put(EMPLOYEE_ID_ATTR, doctorId);
			scheduleDetailsRequest.put(ROLE_ID_ATTR, roleId);
			scheduleDetailsRequest.put(PATIENT_NAME_ATTR, patientName);
			scheduleDetailsRequest.put(PATIENT_PHONE_ATTR, patientPhone);
			scheduleDetailsRequest.put(DESCRIPTION_ATTR, description);
			scheduleDetailsRequest.put(MOBILE_BUSINESS_TYPE_ID_ATTR,
					mobileBusinessTypeId);
			scheduleDetailsRequest.put(SPECIALITY_NAME_ATTR, specialtyName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("SCHEDULE", scheduleDetailsRequest.toString());

		HttpRequest.getInstance().request(JSON_INPUT_BASE_TAG,
				"GetScheduleDetails", scheduleDetailsRequest,
				responseListener);
	}

	/**
	 * Needs only ticket and person; the body is logged under the GETAPPOINTMENT tag before
	 * sending.
	 */
	public void getPersonAppointments(String ticketID, int personID,
			AResponse responseListener) {
		JSONObject personAppointmentsRequest = new JSONObject();
		try {
			personAppointmentsRequest.put(TICKET_ID_ATTR, ticketID);
			personAppointmentsRequest.put(PERSON_ID_ATTR, personID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("GETAPPOINTMENT", personAppointmentsRequest.toString());
		HttpRequest.getInstance().request(JSON_INPUT_BASE_TAG,
				"GetPersonAppointments", personAppointmentsRequest,
				responseListener);
	}

	/**
	 * Uses the same date pattern as getDoctorSchedule, but is keyed by employee and role and sent
	 * as GetOperationTheaterSchedule under the JSON request tag.
	 */
	public void getOTSchedule(String ticketID, int employeeID, int roleID,
			GregorianCalendar startDate, GregorianCalendar endDate,
			AResponse responseListener) {
		JSONObject OTScheduleRequest = new JSONObject();
		try {
			OTScheduleRequest.put(TICKET_ID_ATTR, ticketID);
			OTScheduleRequest.put(EMPLOYEE_ID_ATTR, employeeID);
			OTScheduleRequest.put(ROLE_ID_ATTR, roleID);
			OTScheduleRequest.put(START_DATE_ATTR,
					DateFormat.format("yyyy-MM-dd'T'kk:mm:ss", startDate)
							.toString());
			OTScheduleRequest.put(END_DATE_ATTR,
					DateFormat.format("yyyy-MM-dd'T'kk:mm:ss", endDate)
							.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().request(JSON_REQUEST_BASE_TAG,
				"GetOperationTheaterSchedule", OTScheduleRequest,
				responseListener);
	}

	/**
	 * The two visit flags are stored as JSON booleans, the ids as numbers, and the date range uses
	 * the same pattern as getDoctorSchedule.
	 */
	public void getFreeSlots(String ticketID, int personID, int regionID,
			int clinicID, int specialityID, int doctorID, int serviceID,
			GregorianCalendar startDate, GregorianCalendar endDate,
			boolean isFirstVisit, boolean isStandardVisit, int visitTimeID,
			AResponse responseListener) {
		JSONObject getFreeSlotsRequest = new JSONObject();
		try {
			getFreeSlotsRequest.put(TICKET_ID_ATTR, ticketID);
			getFreeSlotsRequest.put(PERSON_ID_ATTR, personID);
			getFreeSlotsRequest.put(CLINIC_ID_ATTR, clinicID);
			getFreeSlotsRequest.put(REGION_ID_ATTR, regionID);
			getFreeSlotsRequest.put(SPECIALTY_ID_ATTR, specialityID);
			getFreeSlotsRequest.put(DOCTOR_ID_ATTR, doctorID);
			getFreeSlotsRequest.put(SERVICE_ID_ATTR, serviceID);
			getFreeSlotsRequest.put(IS_FIRST_VISIT_ATTR, isFirstVisit);
			getFreeSlotsRequest.put(IS_STANDARD_VISIT_ATTR, isStandardVisit);
			getFreeSlotsRequest.put(VISIT_TIME_ID_ATTR, visitTimeID);
			getFreeSlotsRequest.put(START_DATE_ATTR,
					DateFormat.format("yyyy-MM-dd'T'kk:mm:ss", startDate)
							.toString());
			getFreeSlotsRequest.put(END_DATE_ATTR,
					DateFormat.format("yyyy-MM-dd'T'kk:mm:ss", endDate)
							.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().request(JSON_REQUEST_BASE_TAG,
				"GetFreeSlots", getFreeSlotsRequest, responseListener);
	}

	/**
	 * Sends patient contact details and a description keyed by employee and role, posted as
	 * DoctorsSendReferral under the JSON request tag.
	 */
	public void doctorsSendReferal(String ticketID, int employeeID, int roleID,
			String patientName, String patientPhone, String description,
			int mobileBusinessTypeId, String specialityName,
			AResponse responseListener) {
		JSONObject doctorsSendReferalRequest = new JSONObject();
		try {
			doctorsSendReferalRequest.put(TICKET_ID_ATTR, ticketID);
			doctorsSendReferalRequest.put(EMPLOYEE_ID_ATTR, employeeID);
			doctorsSendReferalRequest.put(ROLE_ID_ATTR, roleID);
			doctorsSendReferalRequest.put(PATIENT_NAME_ATTR, patientName);
			doctorsSendReferalRequest.put(PATIENT_PHONE_ATTR, patientPhone);
			doctorsSendReferalRequest.put(DESCRIPTION_ATTR, description);
			doctorsSendReferalRequest.put(MOBILE_BUSINESS_TYPE_ID_ATTR,
					mobileBusinessTypeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().request(JSON_REQUEST_BASE_TAG,
				"DoctorsSendReferral", doctorsSendReferalRequest,
				responseListener);
	}

	/**
	 * selectedSlot is put as an opaque string; as with the MRN, a null value drops that key from
	 * the body.
	 */
	public void confirmAppointment(String ticketID, String mrn, int personID,
			int specialityID, int doctorID, String selectedSlot,
			AResponse responseListener) {
		JSONObject confirmAppointmentRequest = new JSONObject();
		try {
			confirmAppointmentRequest.put(TICKET_ID_ATTR, ticketID);
			confirmAppointmentRequest.put(PERSON_ID_ATTR, personID);
			confirmAppointmentRequest.put(SPECIALTY_ID_ATTR, specialityID);
			confirmAppointmentRequest.put(DOCTOR_ID_ATTR, doctorID);
			confirmAppointmentRequest.put(MRN_ATTR, mrn);
			confirmAppointmentRequest.put(SELECTED_SLOT_ATTR, selectedSlot);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().request(JSON_INPUT_BASE_TAG,
				"ConfirmAppointment", confirmAppointmentRequest,
				responseListener);
	}
	
	/**
	 * Sends the appointment id together with its panel group id, both as numbers, under the JSON
	 * input tag.
	 */
	public void cancelAppointment(String ticketID, int personID, int appointmentID, int ohPanelGroupID, AResponse responseListener) {
		JSONObject cancelAppointmentRequest = new JSONObject();
		try {
			cancelAppointmentRequest.put(TICKET_ID_ATTR, ticketID);
			cancelAppointmentRequest.put(PERSON_ID_ATTR, personID);
			cancelAppointmentRequest.put(APPOINTMENT_ID_ATTR, appointmentID);
			cancelAppointmentRequest.put(OH_PANEL_GROUP_ID_ATTR, ohPanelGroupID);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().request(JSON_INPUT_BASE_TAG,
				"CancelAppointment", cancelAppointmentRequest,
				responseListener);
	}
}
