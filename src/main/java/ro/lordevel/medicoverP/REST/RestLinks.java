/*
 * Constants for the REST service: a base address, string names of service operations, and one
 * integer OS type identifier. As interface fields they are implicitly public static final, shared
 * wherever the interface is implemented or referenced.
 */
package ro.lordevel.medicoverP.REST;

public interface RestLinks {
	
	 /**
	  * Ends with a slash, so an operation name appended to it needs no separator.
	  */
	 public static final String BASE_URL = "https://api.example/ESB/CIS/4.4/RO/MOB/Service.svc/REST/";
	
	public static final String MOBILE_LOGIN = "MobileLogin";
	public static final String REGISTER = "MobileRegistration";
	
	/**
	 * Integer identifier with value 1, the only non-string constant here.
	 */
	public static final int ANDROID_OS_TYPE_ID = 1;
	
	public static final String LOAD_SPECIALTIES = "LoadSpecialties";
	public static final String LOAD_REGIONS = "LoadRegions";
	public static final String LOAD_CLINICS = "LoadClinics";
	public static final String LOAD_DOCTORS = "LoadDoctors";
	
	public static final String GET_USER_PROFILE = "GetUserProfile";
	public static final String GET_DOCTOR_SCHEDULE = "GetDoctorSchedule";
	public static final String GET_OPERATION_THEATER_SCHEDULE = "GetOperationTheaterSchedule";
	public static final String GET_FREE_SLOTS = "GetFreeSlots";
	public static final String CONFIRM_APPOINTMENT = "ConfirmAppointment";
	public static final String CANCEL_APPOINTMENTS = "Cancel_Appointments";
	public static final String GET_CLINIC_DETAILS_INFORMATION = "GetClinicDetailsInformation";


	public static final String GET_PERSON_APPOINTMENTS = "GetPersonAppointments";
	public static final String DOCTORS_SEND_REFERRAL = "DoctorsSendReferral";
	public static final String GET_SCHEDULE_DETAILS = "GetScheduleDetails";
}
