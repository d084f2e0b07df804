/*
 * Shared base of the older activities: inflates the common options menu and routes its items, with
 * the home icon acting as back.
 */
package ro.lordevel.medicoverP;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the earlier screens: the common options menu (settings, terms, about) and home as back.
 */
public class MyActivity extends Activity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_base, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; unknown ids go to the default handling of Activity.
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home acts as back instead of starting a parent, so whichever screen opened this
				// one returns.
				onBackPressed();
				break;
			case R.id.base_dropdown_settings:
				startActivity(new Intent(this, SettingsActivity.class));
				break;
			case R.id.base_dropdown_terms:
				startActivity(new Intent(this, TermsAndCondActivity.class));
				break;
			case R.id.base_dropdown_about:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
