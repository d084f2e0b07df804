/*
 * Holds the exact key strings written into the JSON bodies sent to the server; AllRequests
 * implements this interface so it can use them unqualified. Values are case-sensitive and must
 * match the server's field names, so renaming a constant is harmless but changing its value
 * changes what is sent.
 */
package ro.lordevel.medicoverP.server;

/***
 * General Request Attributes
 * 
 */
public interface IRequestAttributes {

	public static final String MOBILE_BUSINESS_TYPE_ID_ATTR = "MobileBusinessTypeId";
	public static final String APP_ID_ATTR = "AppId";
	public static final String GUID_ATTR = "GUID";
	/**
	 * TicketId is put first in every AllRequests method except login, which sends the credential
	 * keys grouped further down instead.
	 */
	public static final String TICKET_ID_ATTR = "TicketId";
	public static final String REGION_ID_ATTR = "RegionId";
	public static final String PERSON_ID_ATTR = "PersonId";
	public static final String ID_ATTR = "Id";
	/**
	 * AllRequests fills these two keys with calendars formatted as date, literal T and time, with
	 * no zone.
	 */
	public static final String START_DATE_ATTR = "StartDate";
	public static final String END_DATE_ATTR = "EndDate";
	public static final String SPECIALTY_ID_ATTR = "SpecialtyId";
	public static final String MRN_ATTR = "MRN";
	public static final String LANGUAGE_ID_ATTR = "LanguageId";
	public static final String DOCTOR_ID_ATTR = "DoctorId";
	public static final String CLINIC_ID_ATTR = "ClinicId";
	public static final String CLINIC_NAME_ATTR = "ClinicName";
	public static final String CLINIC_TYPE_ID_ATTR = "ClinicTypeId";
	public static final String CLINIC_PUBLIC_NAME_ATTR = "ClinicPublicName";
	public static final String POSITION_ATTR = "Position";
	public static final String LIST_ATTR = "List";
	public static final String SCHEDULE_DATE_ATTR = "ScheduleDate";
	public static final String DOCTOR_SCHEDULE_ID_ATTR = "DoctorScheduleId";
	public static final String USER_ID_ATTR = "UserId";
	public static final String ROLE_ID_ATTR = "RoleId";
	/**
	 * getScheduleDetails also sends its doctorId argument under EmployeeId, so DoctorId and
	 * EmployeeId are not interchangeable.
	 */
	public static final String EMPLOYEE_ID_ATTR = "EmployeeId";
	/**
	 * Several values end in YN while their constant names do not; match server fields by the
	 * value, not the name.
	 */
	public static final String SELECTED_ATTR = "SelectedYN";
	public static final String LINKED_REFERRAL_ID_ATTR = "LinkedReferralId";
	public static final String CONSULTATION_ROOM_ID_ATTR = "ConsultationRoomId";
	public static final String DOCTOR_NAME_ATTR = "DoctorName";
	public static final String APPOINTMENT_DATE_ATTR = "AppointmentDate";
	public static final String AUTHORIZATION_CODE_ATTR = "AuthorizationCode";
	/**
	 * The constant name is spelled SPECIALITY while its value is SpecialtyName, the same spelling
	 * SPECIALTY_ID_ATTR uses for its key.
	 */
	public static final String SPECIALITY_NAME_ATTR = "SpecialtyName";
	public static final String PRE_CONSULTATION_ATTR = "PreConsultationYN";
	public static final String PERFORMING_CLINIC_ATTR = "PerformingClinic";
	public static final String SYS_VISIT_TYPE_ID_ATTR = "SysVisitTypeId";
	public static final String APPOINTMENT_ID_ATTR = "AppointmentId";
	public static final String DURATION_ATTR = "Duration";
	public static final String PATIENT_NAME_ATTR = "PatientName";
	public static final String PATIENT_PHONE_ATTR = "PatientPhone";
	public static final String DESCRIPTION_ATTR = "Description";
	public static final String DATE_START_TIME_ATTR = "DateStartTime";
	public static final String NURSE_START_TIME_ATTR = "NurseStartTime";
	public static final String START_TIME_STRING_ATTR = "StartTimeString";
	public static final String START_TIME_ATTR = "StartTime";
	public static final String END_TIME_STRING_ATTR = "EndTimeString";
	public static final String END_TIME_ATTR = "EndTime";
	public static final String ABSENCE_ATTR = "AbsenceYN";
	public static final String AW_OUTSIDE_ROOM_ATTR = "AWOutsideRoomYN";
	/**
	 * Username and Password go into the login body, which HttpRequest does not log; it logs only
	 * the request id.
	 */
	public static final String USERNAME_ATTR = "Username";
	public static final String PASSWORD_ATTR = "Password";
	public static final String OS_ATTR = "OS";
	public static final String PHONE_MODEL_ATTR = "PhoneModel";
	public static final String FOR_CANCELLING_ATTR = "ForCancelling";
	public static final String OH_PANEL_NAME_ATTR = "OHPanelName";
	public static final String OH_PANEL_GROUP_ID_ATTR = "OHPanelGroupId";
	/**
	 * getFreeSlots stores these two as JSON booleans; the other keys carry numbers or strings,
	 * whichever type the calling method supplies.
	 */
	public static final String IS_FIRST_VISIT_ATTR = "IsFirstVisit";
	public static final String IS_STANDARD_VISIT_ATTR = "IsStandardVisit";
	public static final String SERVICE_ID_ATTR = "ServiceId";
	public static final String VISIT_TIME_ID_ATTR = "VisitTimeId";
	public static final String SELECTED_SLOT_ATTR = "SelectedSlot";
	public static final String HIDDEN_SLOT_ATTR = "HiddenSlot";
	public static final String PACK_INDEX_ATTR = "PackIndex";
    public static final String NOTES_ATTR = "Notes";
}
