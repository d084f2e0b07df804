/*
 * Shows the bundled terms and conditions as HTML in a WebView, under an action bar whose title is
 * recoloured and whose Up button behaves like Back.
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import ro.lordevel.medicoverP.tools.Util;

public class TermsAndCondActivity extends Activity {
    public static final String URL_TAG = "url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_cond);

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Terms and conditions");
		// The platform action bar title view is looked up by its resource name so its text colour
		// can be changed. Platform versions without that view keep their own colour.
		int actionBarTitleId = Resources.getSystem().getIdentifier(
				"action_bar_title", "id", "android");
		TextView titleView = (TextView) findViewById(actionBarTitleId);
		if (titleView != null)
			titleView.setTextColor(Color.parseColor("#00539F"));

        WebView webview = (WebView) findViewById(R.id.terms_and_cond_webview_id);
        webview.loadDataWithBaseURL("file:///",  Util.getFileContent(this, R.raw.terms_and_conditions_old), "text/html",
                "utf-8", "");
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The home item (Up) acts like the back button; any other item falls through to the
		// default handling, whose result is returned.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
