/*
 * Background task that, when executed, fetches the default shared preferences for its Context on a
 * worker thread and returns null.
 */
package ro.lordevel.medicoverP.WSClient;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

public class WSLoader extends AsyncTask<Void, Void, Void> {
	
	private Context ctx;
	
	
	public WSLoader(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	protected Void doInBackground(Void... params) {
		PreferenceManager.getDefaultSharedPreferences(ctx);
		
		return null;
	}

}
