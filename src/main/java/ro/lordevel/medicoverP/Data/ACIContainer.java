/*
 * Parses a JSON object's "clinics" array into AdditionalClinicInfo entries held in static state
 * behind one shared instance. Callers run an initACIContainer overload first, then
 * getACIContainer, then look entries up; each init replaces the instance and the array.
 */
package ro.lordevel.medicoverP.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ACIContainer {
    /**
     * Stays null until an initACIContainer overload runs, so getACIContainer returns null before
     * then.
     */
    static ACIContainer container = null;
    /**
     * Static, so it is shared by every instance and overwritten by each construction; if reading
     * "clinics" fails, the previous array, or null, remains.
     */
    static AdditionalClinicInfo[] aci = null;
    
    private ACIContainer(JSONObject jo) {
        try {
            JSONArray ja = jo.getJSONArray("clinics");
            aci = new AdditionalClinicInfo[ja.length()];
            for (int i=0; i<aci.length; i++) {
                aci[i] = new AdditionalClinicInfo(ja.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private ACIContainer(String joString) {
        try {
            JSONObject jo = new JSONObject(joString);
            JSONArray ja = jo.getJSONArray("clinics");
            aci = new AdditionalClinicInfo[ja.length()];
            for (int i=0; i<aci.length; i++) {
                aci[i] = new AdditionalClinicInfo(ja.getJSONObject(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public static void initACIContainer(JSONObject jo) {
        container = new ACIContainer(jo);
    }
    
    public static void initACIContainer(String joString) {
        container = new ACIContainer(joString);
    }
    
    public static ACIContainer getACIContainer() {
        return container;
    }

    public AdditionalClinicInfo[] getAci() {
        return aci;
    }

    /**
     * Linear search by id that returns the first matching entry, or null when none matches.
     */
    public AdditionalClinicInfo getAci(int id) {
        for (int i=0; i<aci.length; i++) {
            if (aci[i].getId() == id) {
                return aci[i]; 
            }
        }
        return null;
    }
}
