/*
 * Turns JSON array text from the service into lists of data objects, one method per record type.
 * Every method keeps the same contract. Null input logs a warning and yields an empty list, and
 * each array element becomes one object in array order. A JSONException stops the loop and is
 * printed, but the items parsed before it are still returned. So an empty or short list alone
 * cannot tell a caller whether the reply was empty or malformed.
 */
package ro.lordevel.medicoverP.REST;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.lordevel.medicoverP.Data.Appointment;
import ro.lordevel.medicoverP.Data.ClinicInfo;
import ro.lordevel.medicoverP.Data.OTScheduleEntry;
import ro.lordevel.medicoverP.Data.Schedule;
import ro.lordevel.medicoverP.Data.ScheduleDetail;
import ro.lordevel.medicoverP.Data.ScheduleEntry;
import ro.lordevel.medicoverP.Data.Specialty;

public class JsonProcessor {

    public static ArrayList<Specialty> parseSpecialties(String json) {
        ArrayList<Specialty> data = new ArrayList<Specialty>();
        if (json == null) {
            Log.w("JsonProcessor", "NULL STRING!");
        } else {
            try {
                // The text must be a top-level JSON array; an object or the plain "error" string
                // throws at once and leaves the list empty.
                JSONArray jArr = new JSONArray(json);
                for (int i = 0; i < jArr.length(); i++) {
                    // Field extraction is left to the Specialty constructor, which receives the
                    // raw element.
                    data.add(new Specialty(jArr.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static ArrayList<ClinicInfo> parseClinicDetails(String json) {
        ArrayList<ClinicInfo> data = new ArrayList<ClinicInfo>();
        if (json == null) {
            Log.w("JsonProcessor", "NULL STRING!");
        } else {
            try {
                JSONArray jArr = new JSONArray(json);
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject jo = jArr.getJSONObject(i);
                    ClinicInfo ci = new ClinicInfo();
                    // Each getter throws if its key is missing or has the wrong type, which ends
                    // the loop; clinics before the faulty element stay in the result. getDouble
                    // also accepts numeric strings for Latitude and Longitude.
                    ci.setCity(jo.getString("City"));
                    ci.setClinicId(jo.getInt("ClinicId"));
                    ci.setClinicName(jo.getString("ClinicName"));
                    ci.setEmail(jo.getString("Email"));
                    ci.setFaxNo(jo.getString("FaxNo"));
                    ci.setHouseNo(jo.getString("HouseNo"));
                    ci.setLat(jo.getDouble("Latitude"));
                    ci.setLon(jo.getDouble("Longitude"));
                    ci.setPhoneNo(jo.getString("PhoneNo"));
                    ci.setStreet(jo.getString("Street"));

                    // The clinic is added only after all ten fields are set, so no half-filled
                    // clinic appears in the list.
                    data.add(ci);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return data;
    }


    public static ArrayList<ScheduleDetail> parseScheduleDetails(String json) {
        ArrayList<ScheduleDetail> data = new ArrayList<ScheduleDetail> ();
        if (json == null) {
            Log.w("JsonProcessor", "NULL STRING!");
        } else {
            try {
                JSONArray jArr = new JSONArray(json);
                for (int i = 0; i < jArr.length(); i++) {
                    data.add(new ScheduleDetail(jArr.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Returns the common Schedule type so this list and the one from parseOTScheduleEntries can be
     * handled alike; each element built here is a ScheduleEntry.
     */
    public static ArrayList<Schedule> parseScheduleEntries(String json) {
        ArrayList<Schedule> data = new ArrayList<Schedule> ();
        if (json == null) {
            Log.w("JsonProcessor", "NULL STRING!");
        } else {
            try {
                JSONArray jArr = new JSONArray(json);
                for (int i = 0; i < jArr.length(); i++) {
                    data.add(new ScheduleEntry(jArr.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Same contract as parseScheduleEntries, but each element becomes an OTScheduleEntry.
     */
    public static ArrayList<Schedule> parseOTScheduleEntries(String json) {
        ArrayList<Schedule> data = new ArrayList<Schedule> ();
        if (json == null) {
            Log.w("JsonProcessor", "NULL STRING!");
        } else {
            try {
                JSONArray jArr = new JSONArray(json);
                for (int i = 0; i < jArr.length(); i++) {
                    data.add(new OTScheduleEntry(jArr.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static ArrayList<Appointment> parseAppointments(String json) {
        ArrayList<Appointment> data = new ArrayList<Appointment> ();
        if (json == null) {
            Log.w("JsonProcessor", "NULL STRING!");
        } else {
            try {
                // The full reply text is logged at debug level before parsing, and the array
                // length is logged below.
                Log.d("JsonProcesor", "json = " + json);
                JSONArray jArr = new JSONArray(json);
                Log.d("JsonProcessor", "jsonArray.length() = " + jArr.length());
                for (int i = 0; i < jArr.length(); i++) {
                    // The element's index is passed as the second argument, so the first
                    // appointment gets 0 and the second gets 1. It always equals the appointment's
                    // position in the returned list, because a failure stops the loop rather than
                    // skipping an element.
                    data.add(new Appointment(jArr.getJSONObject(i), i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }


}
