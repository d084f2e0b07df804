/*
 * Holds one clinic's id, its clinic and test schedule strings and its picture URLs, all filled
 * from a JSON object; the constructor reads the keys and the accessors expose them.
 */
package ro.lordevel.medicoverP.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdditionalClinicInfo {
    int id;
    String clinicSchedule;
    String testSchedule;
    String[] pictures;

    /**
     * Each key is read with a throwing getter; on a JSONException the stack trace is printed and
     * fields not yet assigned keep their defaults (0 or null), so the object can end up partly
     * filled.
     */
    public AdditionalClinicInfo(JSONObject jo) {
        try {
            this.id = jo.getInt("id");
            this.clinicSchedule = jo.getString("clinic-schedule");
            this.testSchedule = jo.getString("test-schedule");

            JSONArray ja = jo.getJSONArray("pictures");
            this.pictures = new String[ja.length()];
            for (int i=0; i< pictures.length; i++) {
                // Each picture is an object whose "url" string is kept; its other keys are
                // ignored.
                this.pictures[i] = ja.getJSONObject(i).getString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClinicSchedule() {
        return clinicSchedule;
    }

    public void setClinicSchedule(String clinicSchedule) {
        this.clinicSchedule = clinicSchedule;
    }

    public String getTestSchedule() {
        return testSchedule;
    }

    public void setTestSchedule(String testSchedule) {
        this.testSchedule = testSchedule;
    }

    public String[] getPictures() {
        return pictures;
    }

    public void setPictures(String[] pictures) {
        this.pictures = pictures;
    }
    
    /**
     * Needs pictures to be non-null; with pictures {"a","b"} the list part becomes "[ a; b;  ]",
     * with a doubled space after the last separator.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("[ ");
        for (int i=0; i<pictures.length; i++) {
            sb.append(pictures[i]).append("; ");
        }
        sb.append(" ]");
        
        return "id=" + id + "; clinicSchedule=" + clinicSchedule + "; testSchedule=" + testSchedule + 
                "; pictures=" + sb.toString();
    }
}
