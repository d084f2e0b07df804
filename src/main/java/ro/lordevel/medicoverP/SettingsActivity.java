/*
 * Settings screen built from the settings XML; PreferenceActivity stores each value in the default
 * shared preferences.
 */
package ro.lordevel.medicoverP;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Which login rows Main shows; the values go to the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
