/*
 * Lists two translated entries, the who's-who doctor search and the contact screen, under an
 * action bar titled Corporate, with home shown as up, which MyActivity turns into back; each tap
 * starts the matching activity.
 */
package ro.lordevel.medicoverP;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ro.lordevel.medicoverP.Data.LanguageSelector;

/**
 * Menu of the corporate user: the screens that need no doctor or patient session (doctors, contact).
 */
public class CorporateList extends MyActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_list);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Corporate");

		LanguageSelector langSel = LanguageSelector.getLanguageSelector(this);
		// The order of this array is the order onItemClick relies on: position 0 opens DocSearch.
		String[] entry = {langSel.getWhosWho(), langSel.getMedicoverContact()};

		ListView lv = (ListView) findViewById(R.id.doctor_list);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.general_info_listrow, R.id.general_info_list_item, entry));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				// Every position other than 0 opens CallCenter.
				if (i == 0)
					startActivity(new Intent(CorporateList.this, DocSearch.class));
				else
					startActivity(new Intent(CorporateList.this, CallCenter.class));
			}
		});
	}
}
