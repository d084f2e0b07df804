/*
 * A single appointment from the server, read field by field from a JSONObject, with its date in
 * the inherited timestamp so entries sort chronologically. Every JSON key is required: the first
 * missing or mistyped key stops parsing, and every later field keeps its Java default.
 */
package ro.lordevel.medicoverP.Data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Virtual representation of a schedule entry
 * 
 *
 */
public class ScheduleEntry extends Schedule {

	int id;

	int clinicId;
	String clinicName;
	String consultationRoom;
	String doctor;
	int doctorScheduleId;
	float duration;
	int employeeId;
	String person;

	int specialtyId;
	String specialtyName;
	String sysVisitTypeName;
	String time;
	boolean vipyn;

	/**
	 * Leaves every field at its default (0, null, false) so the object can be filled in through
	 * the setters.
	 */
	public ScheduleEntry() {
		super();
	}

	public ScheduleEntry(JSONObject jo) {
		super();
		try {
			// parseDate expects the wrapped date form; a malformed value throws an unchecked
			// exception that the JSONException handler below does not catch.
			date = parseDate(jo.getString("AppointmentDate"));
			id = jo.getInt("AppointmentId");
			clinicId = jo.getInt("ClinicId");
			clinicName = jo.getString("ClinicName");
			consultationRoom = jo.getString("ConsultationRoomNumber");
			doctor = jo.getString("Doctor");
			doctorScheduleId = jo.getInt("DoctorScheduleId");
			duration = (float) jo.getDouble("Duration"); // special care here
			// (as you can see float is smaller than double also
			// you can lose some of the data).
			employeeId = jo.getInt("EmployeeId");
			person = jo.getString("Person");
			specialtyId = jo.getInt("SpecialtyId");
			specialtyName = jo.getString("SpecialtyName");
			sysVisitTypeName = jo.getString("SysVisitTypeName");
			time = jo.getString("Time");
			// getBoolean accepts a JSON boolean or the strings "true" and "false" in any case;
			// anything else throws JSONException.
			vipyn = jo.getBoolean("VIPYN");
			
		} catch (JSONException e) {
			// The exception is only logged, so the caller still gets an object that may be partly
			// filled, with no sign that parsing stopped early.
			e.printStackTrace();
		}

	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getConsultationRoom() {
		return consultationRoom;
	}

	public void setConsultationRoom(String consultationRoom) {
		this.consultationRoom = consultationRoom;
	}

	public String getDoctor() {
		return doctor;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}

	public int getDoctorScheduleId() {
		return doctorScheduleId;
	}

	public void setDoctorScheduleId(int doctorScheduleId) {
		this.doctorScheduleId = doctorScheduleId;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public int getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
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

	public String getSysVisitTypeName() {
		return sysVisitTypeName;
	}

	public void setSysVisitTypeName(String sysVisitTypeName) {
		this.sysVisitTypeName = sysVisitTypeName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isVipyn() {
		return vipyn;
	}

	public void setVipyn(boolean vipyn) {
		this.vipyn = vipyn;
	}







}
