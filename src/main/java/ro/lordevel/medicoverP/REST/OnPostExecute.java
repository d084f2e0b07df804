/*
 * Callback for a finished request; receives the response text and may throw JSONException.
 */
package ro.lordevel.medicoverP.REST;

import org.json.JSONException;

public interface OnPostExecute {
	public void onPostExecute(String json) throws JSONException;
}
