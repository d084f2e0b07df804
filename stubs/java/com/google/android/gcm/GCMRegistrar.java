// Stand-in for the push-registration client: a small working replacement that keeps a locally made id in the app's preferences (no service, no network).
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {
	private static final String KEY = "registration_id";

	private GCMRegistrar() {
	}

	/** Nothing to check: this stand-in needs no push service on the device. */
	public static void checkDevice(Context context) {
	}

	/** Nothing to check: this stand-in needs no receiver or permission in the manifest. */
	public static void checkManifest(Context context) {
	}

	/** The stored id, or "" when not registered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY, "");
	}

	public static void register(Context context, String senderId) {
		// The library gets the id later from the push service, through the app's intent service;
		// this stub makes one at once.
		prefs(context).edit().putString(KEY, senderId + ":" + UUID.randomUUID()).commit();
	}

	public static void unregister(Context context) {
		prefs(context).edit().remove(KEY).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("push_registration", Context.MODE_PRIVATE);
	}
}
