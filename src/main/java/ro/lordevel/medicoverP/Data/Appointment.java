/*
 * Maps one appointment JSON object onto flat fields and back again. The constructor reads every
 * key with the lenient opt getters and turns the three "/Date(millis+zone)/" strings into epoch
 * milliseconds through parseDate. It then caches the appointment time as sortDate. toJSON writes
 * the fields out again, with those times formatted by makeISODate as zone-less ISO strings.
 * compareTo and getDate use the cached sortDate, so appointments sort chronologically, while
 * getStartTime and toString derive the clock time from appointmentDate in the default time zone.
 */
package ro.lordevel.medicoverP.Data;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

public class Appointment implements Comparable<Appointment> {
    /**
     * Supplied by the caller rather than read from the JSON, and not written by toJSON.
     */
    int id;

    boolean AWOutsideRoomYN;
    boolean absenceYN;
    /**
     * Epoch milliseconds taken from the "/Date(...)/" form; the zone offset in that string is
     * discarded.
     */
    long appointmentDate;
    String authorizationCode;
    int clinicId;
    String clinicName;
    String clinicPublicName;
    int consultationRoomId;
    /**
     * Parsed the same way as appointmentDate, but used neither for sorting nor for the start time.
     */
    long dateStartTime;
    int doctorId;
    String doctorName;
    int doctorScheduleId;
    int duration;
    int endTime;
    boolean forCancelling;
    boolean hiddenSlot;
    int linkedReferralId;
    String list;
    String notes;
    int nurseStartTime;
    String OHPanelName;
    int packIndex;
    String performingClinic;
    int position;
    boolean preConsultationYN;
    int rehabilitationSerieId;
    int rehabilitationSerieSetId;
    /**
     * Parsed the same way as appointmentDate and only stored and written back.
     */
    long scheduleDate;
    boolean selectedYN;
    int serviceId;
    int specialtyId;
    String specialtyName;
    /**
     * Holds the raw StartTime value from the JSON, and toJSON writes this value, but getStartTime
     * ignores it.
     */
    int startTime;
    int sysVisitTypeId;
    /**
     * Set only in the constructor, so a later setAppointmentDate changes neither sorting nor
     * getDate.
     */
    long sortDate;

    /**
     * Missing keys fall back to the opt defaults (false, 0 or an empty string) without throwing,
     * except the three date keys: an empty string is too short for parseDate's substring and makes
     * the constructor throw StringIndexOutOfBoundsException.
     */
    public Appointment(JSONObject jo, int id ) {
        this.id = id;
        this.AWOutsideRoomYN = jo.optBoolean("AWOutsideRoomYN");
        this.absenceYN = jo.optBoolean("AbsenceYN");
        this.appointmentDate = parseDate(jo.optString("AppointmentDate"));
        this.authorizationCode = jo.optString("AuthorizationCode");
        this.clinicId = jo.optInt("ClinicId");
        this.clinicName = jo.optString("ClinicName");
        this.clinicPublicName = jo.optString("ClinicPublicName");
        this.consultationRoomId = jo.optInt("ConsultationRoomId");
        this.dateStartTime = parseDate(jo.optString("DateStartTime"));
        this.doctorId = jo.optInt("DoctorId");
        this.doctorName = jo.optString("DoctorName");
        this.doctorScheduleId = jo.optInt("DoctorScheduleId");

        this.duration = jo.optInt("Duration");
        this.endTime = jo.optInt("EndTime");
        this.forCancelling = jo.optBoolean("ForCancelling");
        this.hiddenSlot = jo.optBoolean("HiddenSlot");
        this.linkedReferralId = jo.optInt("LinkedReferralId");
        this.list = jo.optString("List");
        this.notes = jo.optString("Notes");
        this.nurseStartTime = jo.optInt("NurseStartTime");
        this.OHPanelName = jo.optString("OHPanelName");
        this.packIndex = jo.optInt("PackIndex");
        this.performingClinic = jo.optString("PerformingClinic");
        this.position = jo.optInt("Position");
        this.preConsultationYN = jo.optBoolean("PreConsultationYN");
        this.rehabilitationSerieId = jo.optInt("RehabilitationSerieId");
        this.rehabilitationSerieSetId = jo.optInt("RehabilitationSerieSetId");
        this.scheduleDate = parseDate(jo.optString("ScheduleDate"));
        this.selectedYN = jo.optBoolean("SelectedYN");
        this.serviceId = jo.optInt("ServiceId");
        this.specialtyId = jo.optInt("SpecialtyId");
        this.specialtyName = jo.optString("SpecialtyName");
        this.startTime = jo.optInt("StartTime");
        this.sysVisitTypeId = jo.optInt("SysVisitTypeId");
        
        // Must run after appointmentDate is assigned, because getActualDate reads it.
        sortDate =  getActualDate();
    }
    
    /**
     * Round-trips the milliseconds through a DateTime, so the result equals appointmentDate.
     */
    private long getActualDate() {
        DateTime dt = new DateTime(appointmentDate);
        return dt.getMillis();
    }
    
    /**
     * Returns the value cached at construction, which equals appointmentDate at that time;
     * compareTo sorts on this same value.
     */
    public long getDate() {
        return sortDate; 
    }

    public int getId() {
        return id;
    }
    
    /**
     * A JSONException from put is printed, and the object built up to that point is still
     * returned.
     */
    public JSONObject toJSON() {
        JSONObject jo = new JSONObject();
        
        try {
            jo.put("AWOutsideRoomYN", this.AWOutsideRoomYN);
            jo.put("AbsenceYN", this.absenceYN);
            // AppointmentDate, DateStartTime and ScheduleDate are the only converted values; every
            // other field is put exactly as stored.
            jo.put("AppointmentDate", makeISODate(this.appointmentDate));
            jo.put("AuthorizationCode", this.authorizationCode);
            jo.put("ClinicId", this.clinicId);
            jo.put("ClinicName", this.clinicName);
            jo.put("ClinicPublicName", this.clinicPublicName);
            jo.put("ConsultationRoomId", this.consultationRoomId);
            jo.put("DateStartTime", makeISODate(this.dateStartTime));
            jo.put("DoctorId", this.doctorId);
            jo.put("DoctorName", this.doctorName);
            jo.put("DoctorScheduleId", this.doctorScheduleId);
            jo.put("Duration", this.duration);
            jo.put("EndTime", this.endTime);
            jo.put("ForCancelling", this.forCancelling);
            jo.put("HiddenSlot", this.hiddenSlot);
            jo.put("LinkedReferralId", this.linkedReferralId);
            jo.put("List", this.list);
            jo.put("Notes", this.notes);
            jo.put("NurseStartTime", this.nurseStartTime);
            jo.put("OHPanelName", this.OHPanelName);
            jo.put("PackIndex", this.packIndex);
            jo.put("PerformingClinic", this.performingClinic);
            jo.put("Position", this.position);
            jo.put("PreConsultationYN", this.preConsultationYN);
            jo.put("ScheduleDate", makeISODate(this.scheduleDate));
            jo.put("SelectedYN", this.selectedYN);
            jo.put("SpecialtyId", this.specialtyId);
            jo.put("SpecialtyName", this.specialtyName);
            jo.put("StartTime", this.startTime);
            jo.put("SysVisitTypeId", this.sysVisitTypeId);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return jo;
    }

    public boolean isAWOutsideRoomYN() {
        return AWOutsideRoomYN;
    }

    public void setAWOutsideRoomYN(boolean aWOutsideRoomYN) {
        AWOutsideRoomYN = aWOutsideRoomYN;
    }

    public boolean isAbsenceYN() {
        return absenceYN;
    }

    public void setAbsenceYN(boolean absenceYN) {
        this.absenceYN = absenceYN;
    }

    public long getAppointmentDate() {
        return appointmentDate;
    }
    
    /**
     * Changes what getStartTime and toJSON produce, but not sortDate or the sort order.
     */
    public void setAppointmentDate(long appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    public int getClinicId() {
        return clinicId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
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

    public int getConsultationRoomId() {
        return consultationRoomId;
    }

    public void setConsultationRoomId(int consultationRoomId) {
        this.consultationRoomId = consultationRoomId;
    }

    public long getDateStartTime() {
        return dateStartTime;
    }

    public void setDateStartTime(long dateStartTime) {
        this.dateStartTime = dateStartTime;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public int getDoctorScheduleId() {
        return doctorScheduleId;
    }

    public void setDoctorScheduleId(int doctorScheduleId) {
        this.doctorScheduleId = doctorScheduleId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public boolean isForCancelling() {
        return forCancelling;
    }

    public void setForCancelling(boolean forCancelling) {
        this.forCancelling = forCancelling;
    }

    public boolean isHiddenSlot() {
        return hiddenSlot;
    }

    public void setHiddenSlot(boolean hiddenSlot) {
        this.hiddenSlot = hiddenSlot;
    }

    public int getLinkedReferralId() {
        return linkedReferralId;
    }

    public void setLinkedReferralId(int linkedReferralId) {
        this.linkedReferralId = linkedReferralId;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getNurseStartTime() {
        return nurseStartTime;
    }

    public void setNurseStartTime(int nurseStartTime) {
        this.nurseStartTime = nurseStartTime;
    }

    public String getOHPanelName() {
        return OHPanelName;
    }

    public void setOHPanelName(String oHPanelName) {
        OHPanelName = oHPanelName;
    }

    public int getPackIndex() {
        return packIndex;
    }

    public void setPackIndex(int packIndex) {
        this.packIndex = packIndex;
    }

    public String getPerformingClinic() {
        return performingClinic;
    }

    public void setPerformingClinic(String performingClinic) {
        this.performingClinic = performingClinic;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isPreConsultationYN() {
        return preConsultationYN;
    }

    public void setPreConsultationYN(boolean preConsultationYN) {
        this.preConsultationYN = preConsultationYN;
    }

    public int getRehabilitationSerieId() {
        return rehabilitationSerieId;
    }

    public void setRehabilitationSerieId(int rehabilitationSerieId) {
        this.rehabilitationSerieId = rehabilitationSerieId;
    }

    public int getRehabilitationSerieSetId() {
        return rehabilitationSerieSetId;
    }

    public void setRehabilitationSerieSetId(int rehabilitationSerieSetId) {
        this.rehabilitationSerieSetId = rehabilitationSerieSetId;
    }

    public long getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(long scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public boolean isSelectedYN() {
        return selectedYN;
    }

    public void setSelectedYN(boolean selectedYN) {
        this.selectedYN = selectedYN;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(int specialtyId) {
        this.specialtyId = specialtyId;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    /**
     * Derives minutes since midnight from appointmentDate in the JVM default time zone, not from
     * the startTime field; an appointment at 14:30 local time gives 14 * 60 + 30 = 870.
     */
    public int getStartTime() {
        DateTime dt = new DateTime(appointmentDate);
        
        return dt.getMinuteOfDay();
    }

    /**
     * The stored value is used only by toJSON; getStartTime does not read it.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getSysVisitTypeId() {
        return sysVisitTypeId;
    }

    public void setSysVisitTypeId(int sysVisitTypeId) {
        this.sysVisitTypeId = sysVisitTypeId;
    }

    // "/Date(1487487000000+0200)/"
    protected long parseDate(String appointmentDate) {
        // Drops the 6-character "/Date(" prefix and the trailing ")/"; for the sample above this
        // leaves "1487487000000+0200".
        String buf = appointmentDate.substring(6, appointmentDate.length() - 2);
        // Drops the last 5 characters, the sign and four-digit offset, which leaves
        // "1487487000000"; a suffix of any other shape makes parseLong fail or read a different
        // number.
        String milis = buf.substring(0, buf.length() - 5);
        // Long.parseLong accepts a leading minus, so a negative millisecond value before the
        // offset also parses.
        return Long.parseLong(milis);
    }
    
    protected String makeISODate(long date) {
        // Formats in the JVM default time zone, so the printed clock time depends on where the
        // code runs.
        DateTime dt = new DateTime(date);
        // The printed form is yyyy-MM-ddTHH:mm:ss followed by the zone; 'T' sits at index 10, so
        // the substring end of 10 + 9 = 19 keeps exactly the date and the eight-character time.
        DateTimeFormatter dtf = ISODateTimeFormat.dateTimeNoMillis();
        String withTimeZone = dtf.print(dt);
        // cut off the zone after "THH:mm:ss", whether it is "+hh:mm", "-hh:mm" or "Z"
        return withTimeZone.substring(0, withTimeZone.indexOf('T') + 9);
    }

    @Override
    public int compareTo(Appointment another) {
        // Orders ascending by sortDate using comparisons instead of subtracting the longs, so the
        // difference cannot overflow; equal timestamps compare as 0.
        return this.sortDate < another.sortDate ? -1 : (this.sortDate == another.sortDate ? 0 : 1);
    }

    /**
     * Builds one tab-separated line that ends in a newline.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        // Uses getDate, the sortDate cached at construction, so Date keeps the original value
        // while MinutesOfDay is recomputed from the current appointmentDate; appending the
        // DateTime prints its full ISO form with the zone.
        DateTime dt = new DateTime(getDate());
        
        sb.append("Doctor: ").append(getDoctorName()).append("\t");
        sb.append("Clinic: ").append(getClinicPublicName()).append("\t");
        sb.append("Date: ").append(dt).append("\t");
        sb.append("MinutesOfDay: ").append(minutesOfDayToString(getStartTime())).append("\n");
        
        return sb.toString();
    }
    
    /**
     * Formats minutes since midnight as zero-padded HH:mm; 870 gives 870 / 60 = 14 and 870 % 60 =
     * 30, so "14:30", and 5 gives "00:05".
     */
    private String minutesOfDayToString(int startTime) {
        long hours = (long)(startTime/60);
        long mins = (long)(startTime%60);
        
        return String.format("%02d:%02d", hours, mins);
    }
}
