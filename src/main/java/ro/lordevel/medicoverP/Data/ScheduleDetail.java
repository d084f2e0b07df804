/*
 * Reads one appointment's person, visit type, description, age, gender and notes from a JSON
 * object once, at construction, and then only exposes them for reading.
 */
package ro.lordevel.medicoverP.Data;

import org.json.JSONObject;

/**
 * The details of one scheduled appointment, from GetScheduleDetails.
 */
public class ScheduleDetail {

	String person;
	String visitType;
	String description;
	int age;
	String gender;
	String notes;

	/**
	 * The opt reads never throw: a missing key gives an empty string, or 0 for Age.
	 */
	public ScheduleDetail(JSONObject jo) {
		person = jo.optString("Person");
		visitType = jo.optString("SysVisitTypeName");
		description = jo.optString("Description");
		age = jo.optInt("Age");
		gender = jo.optString("Gender");
		notes = jo.optString("Notes");
	}

	public String getPerson() {
		return person;
	}

	public String getVisitType() {
		return visitType;
	}

	public String getDescription() {
		return description;
	}

	public int getAge() {
		return age;
	}

	public String getGender() {
		return gender;
	}

	public String getNotes() {
		return notes;
	}
}
