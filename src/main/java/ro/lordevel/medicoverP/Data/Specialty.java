/*
 * Keeps the id and name of one specialty read from a JSON object; missing keys give 0 and an empty
 * string.
 */
package ro.lordevel.medicoverP.Data;

import org.json.JSONObject;

/**
 * One specialty of LoadMOBSpecialties.
 */
public class Specialty {

	int specialtyId;
	String specialtyName;

	public Specialty(JSONObject jo) {
		specialtyId = jo.optInt("SpecialtyId");
		specialtyName = jo.optString("SpecialtyName");
	}
}
