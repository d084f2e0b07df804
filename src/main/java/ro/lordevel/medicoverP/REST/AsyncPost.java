/*
 * Sends one JSON object as a UTF-8 POST body on a background thread and reads the whole reply as
 * text. doInBackground returns the body, or null on any I/O failure. onPostExecute, on the UI
 * thread, first shows an OK alert with errorMessage when the result is null and alerting is on,
 * then always calls the callback. The setters must run before execute, because both fields are
 * read later.
 */
package ro.lordevel.medicoverP.REST;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import ro.lordevel.medicoverP.Data.LanguageSelector;

/**
 * POSTs one JSON object on a background thread and hands the body (or null on failure) to the
 * callback on the UI thread. On failure it first shows the error message, unless told not to.
 */
public class AsyncPost extends AsyncTask<JSONObject, Void, String> {

    Context context;
    String Url;
    OnPostExecute postExec;
    String errorMessage;
    boolean alertOnFail = true;
    /**
     * Timeouts in milliseconds: 10 s to wait for data, 15 s to connect.
     */
    private static int READ_TIME = 10000;
    private static int CONNECT_TIME = 15000;

    public AsyncPost(Context context, String url, OnPostExecute onPostExecute) {
        super();
        this.context = context;
        this.Url = url;
        this.postExec = onPostExecute;
        // The default message is translated at construction, in the selector's current language.
        errorMessage = LanguageSelector.getLanguageSelector(context).getEm_connectServer();
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setAlertOnFail(boolean alertOnFail) {
        this.alertOnFail = alertOnFail;
    }

    @Override
    protected String doInBackground(JSONObject... params) {

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(Url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(READ_TIME);
            urlConnection.setConnectTimeout(CONNECT_TIME);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setDoOutput(true);
            OutputStream out = urlConnection.getOutputStream();
            // Only the first argument is sent; any further objects passed to execute are ignored.
            out.write(params[0].toString().getBytes("UTF-8"));
            out.close();

            // A non-success HTTP status makes getInputStream throw IOException, so the caller gets
            // null rather than the error body.
            InputStream in = urlConnection.getInputStream();
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder responseStrBuilder = new StringBuilder();

            String inputStr;
            // readLine drops line ends, so each line gets "\n" back; a reply of {} comes back as
            // {} followed by a newline.
            while ((inputStr = streamReader.readLine()) != null)
                responseStrBuilder.append(inputStr + "\n");

            streamReader.close();

            return responseStrBuilder.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both paths, so the connection is released after success and after failure.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Callers that turned alerts off must handle null themselves.
        if (result == null && alertOnFail) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(errorMessage);
            builder.setPositiveButton("OK", null);
            builder.show();
        }
        // A JSONException from the callback is only printed, so it never propagates out of the UI
        // thread.
        try {
            postExec.onPostExecute(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onPostExecute(result);
    }
}
