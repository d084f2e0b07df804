/*
 * Static helpers: error logging under the tag "Util", conversion from dp to pixels with the system
 * display density, and reading a raw resource as text.
 */
package ro.lordevel.medicoverP.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Util {

	public static void logError(String message, Exception e) {
		Log.e("Util", message, e);
	}

	// converts density independent pixels to screen pixels
	public static int getDPinPX(int dp) {
		// Adds 0.5 before truncating so the result rounds: 15 dp at density 1.5 gives 22.5, plus
		// 0.5 is 23.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	// reads a raw resource as UTF-8 text
	public static String getFileContent(Context context, int rawId) {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context
					.getResources().openRawResource(rawId), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
				sb.append(line).append("\n");
			reader.close();
		} catch (IOException e) {
			logError("getFileContent", e);
		}
		// Every line ends with "\n"; after an IOException, the text read so far is returned, which
		// may be empty.
		return sb.toString();
	}
}
