/*
 * Logs in through RestController against the server prepared by Host.server. The public login must
 * store a ticket and one role under the PUBLIC_APPID keys. A patient login with a wrong password
 * must answer with a nonzero ErrorCode and store no patient ticket.
 */
package ro.lordevel.medicoverP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ro.lordevel.medicoverP.REST.RestController;

@RunWith(RobolectricTestRunner.class)
public class ServerLoginTest {
	@Test
	public void publicLoginStoresTicketAndWrongPasswordIsRefused() throws Exception {
		Host.server();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		final AtomicReference<String> reply = new AtomicReference<String>();

		// The callback stores the JSON reply, and the wait returns once it is non-null.
		new RestController(app).loginPublic(json -> reply.set(json));
		Host.waitFor(() -> reply.get());
		String ticket = prefs.getString("TicketId_" + RestController.PUBLIC_APPID, "");
		assertNotEquals("", ticket);
		assertEquals(1, prefs.getInt("RoleId_" + RestController.PUBLIC_APPID + "_size", 0));

		// Clearing the reply keeps the second wait from returning the first login's answer.
		reply.set(null);
		new RestController(app).login("patient", "wrong", RestController.PATIENT_APPID, false, json -> reply.set(json));
		assertNotEquals(0, new JSONObject(Host.waitFor(() -> reply.get())).getInt("ErrorCode"));
		assertEquals("", prefs.getString("TicketId_" + RestController.PATIENT_APPID, ""));
	}
}
