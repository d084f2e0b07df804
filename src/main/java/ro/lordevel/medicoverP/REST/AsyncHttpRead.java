/*
 * Performs one HTTP GET off the UI thread and hands the response body to an OnPostExecute callback
 * on the UI thread. The constructor stores the address and callback and defaults the Content-type
 * header, which setRequestProperty can replace before execute is called. doInBackground reads the
 * whole body as text, and onPostExecute forwards it, or null when the address is malformed or any
 * I/O step fails.
 */
package ro.lordevel.medicoverP.REST;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

public class AsyncHttpRead extends AsyncTask<Void, Void, String> {

    String Url;
    OnPostExecute postExec;
    String requestProperty;
/**
 * Timeouts are in milliseconds: 10 s to wait for data and 15 s to open the connection.
 */
private static int READ_TIME =  10000;
    private static int CONNECT_TIME =  15000;

    public AsyncHttpRead(String url, OnPostExecute onPostExecute) {
        super();
        this.Url = url;
        this.postExec = onPostExecute;
        requestProperty = "Application/json";
    }

    public void setRequestProperty(String requestProperty) {
        this.requestProperty = requestProperty;
    }

    @Override
    protected String doInBackground(Void... params) {

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(Url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(READ_TIME);
            urlConnection.setConnectTimeout(CONNECT_TIME);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-type", requestProperty);
            urlConnection.setDoOutput(false);
            InputStream in = urlConnection.getInputStream();
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder responseStrBuilder = new StringBuilder();

            String inputStr;

            // readLine strips line terminators, so each line gets a newline again; a two-line body
            // comes back as "a\nb\n".
            while ((inputStr = streamReader.readLine()) != null)
                responseStrBuilder.append(inputStr + "\n");

            streamReader.close();

            return responseStrBuilder.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs on success and on failure alike, so the connection is released even when
            // the read throws.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // A JSONException thrown by the callback is printed and swallowed here, so parsing
        // failures never propagate out of the AsyncTask.
        try {
            postExec.onPostExecute(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onPostExecute(result);
    }
}
