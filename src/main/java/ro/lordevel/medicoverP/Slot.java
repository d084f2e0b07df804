/*
 * Holds the attributes of one appointment slot as plain mutable fields with getter and setter
 * pairs, and turns them into JSON for sending. Callers fill the fields through the setters, then
 * call toJsonArray, which reads every field once and wraps a single JSON object in an array. The
 * setters do no validation or conversion, so formatting choices such as date strings and key names
 * are all made at serialization time. Getters hand back the stored calendar objects themselves, so
 * changing a returned calendar changes what is sent later.
 */
package ro.lordevel.medicoverP;

import android.text.format.DateFormat;

import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.lordevel.medicoverP.server.IRequestAttributes;

/**
 * Each setter stores its argument as given and each getter returns the stored value; toJsonArray
 * is the only method that derives anything from the fields.
 */
public class Slot implements IRequestAttributes{

    /**
     * Integer identifiers are always written to the JSON, so any left unset go out as 0 rather
     * than being omitted.
     */
    private int doctorScheduleId;
    private int clinicId;
    private int doctorId;
    private int specialityId;
    private int consultationRoomId;
    /**
     * Must be set before toJsonArray is called, because it is formatted there with no null check,
     * unlike dateStartTime and appointmentDate.
     */
    private GregorianCalendar scheduleDate;
    /**
     * Stored and sent independently of startTimeString and endTimeString; nothing here keeps the
     * int and text forms in step or checks that endTime is not before startTime.
     */
    private int startTime;
    private int endTime;
    private int duration;
    /**
     * String fields may be left null; toJsonArray then leaves their keys out of the object.
     */
    private String clinicName;
    private String clinicPublicName;
    private String doctorName;
    private String performingClinic;
    /**
     * Optional, unlike scheduleDate: a null value here means the key is simply absent from the
     * JSON.
     */
    private GregorianCalendar dateStartTime;
    private GregorianCalendar appointmentDate;
    private String specialityName;
    private String notes;
    /**
     * Boolean flags are always written, false by default, and most of them go out under keys
     * ending in YN.
     */
    private boolean awOutsideRoom;
    private int packIndex;
    private boolean preConsultation;
    private String ohPanelName;
    private int nurseStartTime;
    private int authorizationCode;
    private boolean absence;
    private boolean forCancelling;
    private boolean selected;
    private boolean hiddenSlot;
    private int list;
    private int position;
    private int sysVisitTypeId;
    /**
     * Sent under the key LinkedReferralId, which differs from this field name in both spelling and
     * wording.
     */
    private int linkedReferalTypeId;
    private String startTimeString;
    private String endTimeString;




    public int getDoctorScheduleId() {
        return doctorScheduleId;
    }

    public void setDoctorScheduleId(int doctorScheduleId) {
        this.doctorScheduleId = doctorScheduleId;
    }

    public int getClinicId() {
        return clinicId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public int getSpecialityId() {
        return specialityId;
    }

    public void setSpecialityId(int specialityId) {
        this.specialityId = specialityId;
    }

    public int getConsultationRoomId() {
        return consultationRoomId;
    }

    public void setConsultationRoomId(int consultationRoomId) {
        this.consultationRoomId = consultationRoomId;
    }

    public GregorianCalendar getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(GregorianCalendar scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getClinicPublicName() {
        return clinicPublicName;
    }

    public void setClinicPublicName(String clinicPublicName) {
        this.clinicPublicName = clinicPublicName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getPerformingClinic() {
        return performingClinic;
    }

    public void setPerformingClinic(String performingClinic) {
        this.performingClinic = performingClinic;
    }

    public GregorianCalendar getDateStartTime() {
        return dateStartTime;
    }

    public void setDateStartTime(GregorianCalendar dateStartTime) {
        this.dateStartTime = dateStartTime;
    }

    public GregorianCalendar getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(GregorianCalendar appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getSpecialityName() {
        return specialityName;
    }

    public void setSpecialityName(String specialityName) {
        this.specialityName = specialityName;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isAwOutsideRoom() {
        return awOutsideRoom;
    }

    public void setAwOutsideRoom(boolean awOutsideRoom) {
        this.awOutsideRoom = awOutsideRoom;
    }

    public int getPackIndex() {
        return packIndex;
    }

    public void setPackIndex(int packIndex) {
        this.packIndex = packIndex;
    }

    public boolean isPreConsultation() {
        return preConsultation;
    }

    public void setPreConsultation(boolean preConsultation) {
        this.preConsultation = preConsultation;
    }

    public String getOhPanelName() {
        return ohPanelName;
    }

    public void setOhPanelName(String ohPanelName) {
        this.ohPanelName = ohPanelName;
    }

    public int getNurseStartTime() {
        return nurseStartTime;
    }

    public void setNurseStartTime(int nurseStartTime) {
        this.nurseStartTime = nurseStartTime;
    }

    public int getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(int authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public boolean isAbsence() {
        return absence;
    }

    public void setAbsence(boolean absence) {
        this.absence = absence;
    }

    public boolean isForCancelling() {
        return forCancelling;
    }

    public void setForCancelling(boolean forCancelling) {
        this.forCancelling = forCancelling;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getList() {
        return list;
    }

    public void setList(int list) {
        this.list = list;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public int getSysVisitTypeId() {
        return sysVisitTypeId;
    }

    public void setSysVisitTypeId(int sysVisitTypeId) {
        this.sysVisitTypeId = sysVisitTypeId;
    }

    public int getLinkedReferalTypeId() {
        return linkedReferalTypeId;
    }

    public void setLinkedReferalTypeId(int linkedReferalTypeId) {
        this.linkedReferalTypeId = linkedReferalTypeId;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public void setStartTimeString(String startTimeString) {
        this.startTimeString = startTimeString;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }

    public boolean isHiddenSlot() {
        return hiddenSlot;
    }

    public void setHiddenSlot(boolean hiddenSlot) {
        this.hiddenSlot = hiddenSlot;
    }

    /**
     * Builds one JSON object holding every field and returns it as the only element of an array.
     * The JSON key names are the server-facing
     * names, so renaming a field here must not change its key.
     */
    public JSONArray toJsonArray() throws JSONException {
        // A new object is built on every call, so repeated calls give independent arrays that
        // reflect the fields at that moment.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("DoctorScheduleId", doctorScheduleId);
        jsonObject.put("ClinicId", clinicId);
        jsonObject.put("DoctorId", doctorId);

        // The key spells Specialty while the field says speciality; SpecialtyName below follows
        // the same pattern.
        jsonObject.put("SpecialtyId", specialityId);
        jsonObject.put("ConsultationRoomId", consultationRoomId);


        // scheduleDate is formatted here: local date and time, 'T'-separated, with no
        // milliseconds or zone.
        String formattedDate = DateFormat.format("yyyy-MM-dd'T'kk:mm:ss", scheduleDate).toString();
        jsonObject.put("ScheduleDate", formattedDate);

        jsonObject.put("StartTime", startTime);
        jsonObject.put("EndTime", endTime);
        // Duration is sent as stored and is not derived from startTime and endTime here.
        jsonObject.put("Duration", duration);

        // org.json removes a key when put is given null, so null names are absent from the object
        // instead of being sent as JSON null.
        jsonObject.put("ClinicName", clinicName);
        jsonObject.put("ClinicPublicName", clinicPublicName);
        jsonObject.put("DoctorName", doctorName);
        jsonObject.put("PerformingClinic", performingClinic);

        // These two go out in the same form when set; left null, they are absent as before.
        jsonObject.put("DateStartTime", dateStartTime == null ? null : DateFormat.format("yyyy-MM-dd'T'kk:mm:ss", dateStartTime).toString());
        jsonObject.put("AppointmentDate", appointmentDate == null ? null : DateFormat.format("yyyy-MM-dd'T'kk:mm:ss", appointmentDate).toString());
        jsonObject.put("SpecialtyName", specialityName);
        jsonObject.put("Notes", notes);

        // Booleans go in as JSON true or false, not as Y or N strings, even where the key ends in
        // YN.
        jsonObject.put("AWOutsideRoomYN", awOutsideRoom);
        jsonObject.put("PackIndex", packIndex);
        jsonObject.put("PreConsultationYN", preConsultation);
        jsonObject.put("OHPanelName", ohPanelName);

        jsonObject.put("NurseStartTime", nurseStartTime);
        jsonObject.put("AuthorizationCode", authorizationCode);
        jsonObject.put("AbsenceYN", absence);
        jsonObject.put("ForCancelling", forCancelling);
        jsonObject.put("HiddenSlot",hiddenSlot);
        jsonObject.put("SelectedYN", selected);

        jsonObject.put("List", list);
        jsonObject.put("Position", position);
        jsonObject.put("SysVisitTypeId", sysVisitTypeId);
        jsonObject.put("LinkedReferralId", linkedReferalTypeId);

        jsonObject.put("StartTimeString", startTimeString);
        jsonObject.put("EndTimeString", endTimeString);
        // The array always has exactly one element; for example, a slot with doctorId 12 and no
        // notes yields an array holding one object with DoctorId 12 and no Notes key.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonObject);

        return jsonArray;
    }

}
