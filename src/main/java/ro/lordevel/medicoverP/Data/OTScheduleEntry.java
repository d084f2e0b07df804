/*
 * Builds one schedule entry from a JSON object, storing the doctor, duration, person, procedure,
 * room and status fields. The parsed "Data" value goes into the date inherited from Schedule, and
 * an hour:minute label is derived from it once in the constructor. The setters change the fields
 * later but never recompute that label.
 */
package ro.lordevel.medicoverP.Data;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class OTScheduleEntry extends Schedule {
	int CISEmployeeId;
	//Data is inherited from schedule
	String doctorName;
	float duration;
	String person;
	String procedure;
	String roomName;
	String status;
	private String time;
	
	/**
	 * Leaves every field at 0 or null, including time.
	 */
	public OTScheduleEntry() {}
	
	/**
	 * On a missing or wrongly typed key, the fields read before it keep their values, while the
	 * later fields and time stay 0 or null.
	 */
	public OTScheduleEntry(JSONObject jo) {
		try {
			CISEmployeeId = jo.getInt("CISEmployeeId");
			date = parseDate(jo.getString("Data"));
			doctorName = jo.getString("DoctorName");
			duration = (float)jo.getDouble("Duration");
			person = jo.getString("Person");
			procedure = jo.getString("Procedure");
			roomName = jo.getString("RoomName");
			status = jo.getString("Status");
			
			DateTime dt = new DateTime(date);
			int min = dt.getMinuteOfHour();
			String minutes = "";
			// Pads only the minutes, so 9:05 becomes "9:05" and 14:30 becomes "14:30".
			if(min < 10) {
				minutes = "0" + min;
			}
			else {
				minutes += min;
			}
			time = dt.getHourOfDay() + ":" + minutes;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getTime() {
		return time;
	}
	
	public int getCISEmployeeId() {
		return CISEmployeeId;
	}

	public void setCISEmployeeId(int cISEmployeeId) {
		CISEmployeeId = cISEmployeeId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getProcedure() {
		return procedure;
	}

	public void setProcedure(String procedure) {
		this.procedure = procedure;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}



	
}
