/*
 * Shared constants for server access and app settings, reached without qualification by classes
 * that implement this interface, as PDFDownloadAndView does. The web service operations are plain
 * name strings with no slashes.
 */
package ro.lordevel.medicoverP.Data;

/**
 * The constants for the server and the application
 * 
 * SENDER_ID - the ID of the push notification sender
 */
public interface VariablesAndLinks {
	/**
	 * Interface fields are implicitly public, static and final, so this and RSS_LINK are constants
	 * even without those modifiers.
	 */
	int DATABASE_REFRESH_INTERVAL = 7;
	public String RSS_LINK = "http://www.clinic-portal.example/?post_type=medici&feed=customfeed";

	public static final int ANDROID_OS_TYPE_ID = 1;

	/**
	 * The L suffixes make the arithmetic use long: 24 × 60 × 60 × 1000 = 86,400,000 ms.
	 */
	public static final long MILLIS_IN_A_DAY = 24L * 60L * 60L * 1000L;

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static final String BASE_URL = "https://online.clinic-portal.example/MOB/MOB.WebServices.sec/Service.svc/REST/";

	/**
	 * PDFDownloadAndView appends a file name directly to this value, so it must keep its trailing
	 * slash.
	 */
	public static final String MANUAL_BASE_URL = "http://www.clinic-portal.example/mediafiles/mobile/";
	public static final String REGISTER = "MobileRegistration";
	public static final String MOBILE_LOGIN = "MobileLogin";
	public static final String LOAD_SPECIALTIES = "LoadMOBSpecialties";
	public static final String LOAD_REGIONS = "LoadRegions";
	public static final String LOAD_CLINICS = "LoadClinics";
	public static final String GET_FREE_SLOTS = "GetFreeSlots";
	public static final String LOAD_DOCTORS = "LoadDoctors";
	public static final String CONFIRM_APPOINTMENT = "ConfirmAppointment";
	public static final String GET_PERSON_APPOINTMENTS = "GetPersonAppointments";
	public static final String CANCEL_APPOINTMENTS = "CancelAppointment";
	public static final String GET_USER_PROFILE = "GetUserProfile";
	public static final String GET_CLINIC_DETAILS_INFORMATION = "GetClinicDetailsInformation";
	public static final String GET_OPERATION_THEATER_SCHEDULE = "GetOperationTheaterSchedule";
	public static final String GET_SCHEDULE_DETAILS = "GetScheduleDetails";
	public static final String GET_DOCTOR_SCHEDULE = "GetDoctorSchedule";
	public static final String DOCTORS_SEND_REFERRAL = "DoctorsSendReferral";

	public static final String CALL_CENTER = "0210000";

	

}
