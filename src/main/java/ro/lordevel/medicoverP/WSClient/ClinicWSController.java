/*
 * Loads clinic detail records for the session stored under keys ending in "_1" and reports them to
 * the Context, which must implement IControllerCallback. getClinics goes through the shared
 * AllRequests instance, and getRestClinics posts a JSON body built by getClinicsJson through
 * AsyncPost. Both send the literals 1 and 2 along with the ticket and user id, and deliver data
 * under the "clinic" tag. The two paths treat the "error" reply differently.
 */
package ro.lordevel.medicoverP.WSClient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import ro.lordevel.medicoverP.Data.VariablesAndLinks;
import ro.lordevel.medicoverP.REST.AsyncPost;
import ro.lordevel.medicoverP.REST.OnPostExecute;
import ro.lordevel.medicoverP.server.AResponse;
import ro.lordevel.medicoverP.server.AllRequests;

public class ClinicWSController implements VariablesAndLinks {

    Context ctx;

    public ClinicWSController(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Get all the clinics
     */
    public void getClinics() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Missing keys fall back to "none" and 0.
        String ticketId = sp.getString("TicketId_1", "none");
        int userId = sp.getInt("Id_1", 0);

        // The literals 1 and 2 are the same values that getClinicsJson sends as ClinicTypeId and
        // RoleId.
        AllRequests.getInstance().getClinicDetailsInformation(ticketId, 1, userId, 2, new AResponse() {

            @Override
            public void onSuccess(String requestId, String response) throws JSONException {
                // On "error" the receiver is first called with an empty tag and a null payload,
                // then the dialog is shown. Unlike getRestClinics, the error string is never
                // delivered under "clinic" here.
                if ("error".equals(response)) {
                    ((IControllerCallback) ctx).controllerCall("", null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle("Could not connect to server.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    ((IControllerCallback) ctx).controllerCall("clinic", response);
                }


            }
        });
    }


    public void getRestClinics() {
        String urlClinicDetails = "https://online.example/MOB/MOB.WebServices.sec/Service.svc/REST/GetClinicDetailsInformation";
        AsyncPost ap = new AsyncPost(ctx, urlClinicDetails, new OnPostExecute() {

            @Override
            public void onPostExecute(String json) throws JSONException {
                Log.d(">>> getCLINIC_DETAILS", "response = "+ json);
                // Here the dialog does not end the flow: the reply, including "error", still goes
                // on under the "clinic" tag.
                if ("error".equals(json)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle("Could not connect to server.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
                Log.d("RESPONSE CLINICS", ""+json);
                ((IControllerCallback)ctx).controllerCall("clinic", json);
            }
        });
        // The body is built on the calling thread before the task starts.
        ap.execute(getClinicsJson());
    }

    private JSONObject getClinicsJson() {
        JSONObject clinicsJsonObject = new JSONObject();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        String ticketId = sp.getString("TicketId_1", "none");
        int userId = sp.getInt("Id_1", 0);
        try {
            // Fixed request values. Only TicketId and UserId depend on the session; UserId is 0
            // when "Id_1" is missing.
            clinicsJsonObject.put("TicketId", ticketId);
            clinicsJsonObject.put("ClinicTypeId", 1);
            clinicsJsonObject.put("RoleId", 2);
            clinicsJsonObject.put("UserId", userId);
            // In org.json, put with a null value removes the key, so "Notes" is left out of the
            // body.
            clinicsJsonObject.put("Notes", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return clinicsJsonObject;
    }

}
