/*
 * Tests NewMain's doctor search: DocSearchFragment takes a specialty, a clinic or a name, the
 * search fills WhosWhoFragment's list, and a tapped doctor opens WhosWhoWebViewFragment. Specialty
 * and clinic are set through AlertDialog choosers, which choose drives by clicking the row,
 * waiting for the newest dialog to show, reading what it offers, tapping a choice and pressing the
 * positive button. shown polls until a fragment of the wanted type fills the container with its
 * view created, so every change of screen waits on it rather than on a single idle. The second
 * test checks that each choice limits what the other chooser offers and that clear restores both.
 */
package ro.lordevel.medicoverP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ro.lordevel.medicoverP.Data.LanguageSelector;
import ro.lordevel.medicoverP.Fragments.DocSearchFragment;
import ro.lordevel.medicoverP.Fragments.WhosWhoFragment;
import ro.lordevel.medicoverP.Fragments.WhosWhoWebViewFragment;

@RunWith(RobolectricTestRunner.class)
public class DoctorSearchTest {
	static final int NO_PHOTO = 0xffbdbdbd; // the colour of R.drawable.no_photo

	@Test
	public void specialtyAndNameSearchListDoctorsAndTapShowsThePage() {
		NewMain main = Host.start();
		// Unlike ClinicsTest.open, this taps menu item 1 without first running the looper ahead.
		Fragment search = open(main);
		choose(search, R.id.docsearch_specialty, "Pediatrics");
		search.getView().findViewById(R.id.docsearch_search).performClick();
		ListView list = shown(main, WhosWhoFragment.class).getView().findViewById(R.id.whoswho_list);
		assertEquals(Arrays.asList("Dr. Elena Marin", "Dr. Irina Stan"), names(list));
		// each row gets a coloured triangle, and its photo from the server instead of the default image
		final ImageView photo = Host.waitFor(() -> list.getChildAt(1)).findViewById(R.id.whoswho_list_photo);
		// Pixel (1, 1) differs from the flat NO_PHOTO colour only once a downloaded photo has
		// replaced the default image, so this waits for the image load.
		Host.waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(1, 1) != NO_PHOTO);
		assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.whoswho_list_triangle)).getDrawable());

		main.onBackPressed();
		search = shown(main, DocSearchFragment.class);
		((EditText) search.getView().findViewById(R.id.docsearch_name_edittext)).setText("STAN");
		search.getView().findViewById(R.id.docsearch_search).performClick();
		ListView docs = shown(main, WhosWhoFragment.class).getView().findViewById(R.id.whoswho_list);
		assertEquals(Arrays.asList("Dr. Irina Stan"), names(docs));
		docs.performItemClick(null, 0, 0);
		WebView page = shown(main, WhosWhoWebViewFragment.class).getView().findViewById(R.id.sw_webview);
		// getLastLoadData returns the HTML the fragment passed to loadData; it must start with the
		// doctor's entry heading and carry no footer.
		String html = shadowOf(page).getLastLoadData().data;
		assertTrue(html, html.startsWith("<div class=\"entry\"><h2>Dr. Irina Stan</h2>"));
		assertFalse(html, html.contains("footer"));
	}

	@Test
	public void eachChoiceNarrowsTheOtherAndClearResets() {
		NewMain main = Host.start();
		Fragment search = open(main);
		// The localized "all" label is the first item the choosers offer and the label a cleared
		// chooser shows.
		String all = LanguageSelector.getLanguageSelector(main).getWw_all();
		// A null pick confirms the current choice, so this only reads what the clinic chooser
		// offers before anything is chosen: four entries.
		List<String> every = choose(search, R.id.docsearch_clinic, null);
		assertEquals(4, every.size());
		// Dermatology is tapped but the dialog is cancelled, so the specialty label must still
		// read "all" afterwards.
		cancelAfterTapping(search.getView(), R.id.docsearch_specialty, "Dermatology");
		choose(search, R.id.docsearch_specialty, null);
		assertEquals(all, texts(search, R.id.docsearch_specialty_selected));

		choose(search, R.id.docsearch_specialty, "Dermatology");
		// With Dermatology chosen, the clinic chooser offers "all" first and then only the two
		// clinics that have a dermatologist; they are sorted because their order is not checked.
		List<String> clinics = choose(search, R.id.docsearch_clinic, "Lakeside Family Clinic");
		assertEquals(all, clinics.get(0));
		assertEquals(Arrays.asList("Lakeside Family Clinic", "Northport Central Clinic"), sorted(clinics.subList(1, clinics.size())));
		// Choosing Lakeside in turn limits the specialty chooser to all, Dermatology and
		// Pediatrics, and this call picks Pediatrics.
		assertEquals(Arrays.asList(all, "Dermatology", "Pediatrics"), choose(search, R.id.docsearch_specialty, "Pediatrics"));
		// of the two pediatricians only one works at that clinic
		search.getView().findViewById(R.id.docsearch_search).performClick();
		assertEquals(Arrays.asList("Dr. Irina Stan"), names(shown(main, WhosWhoFragment.class).getView().findViewById(R.id.whoswho_list)));

		main.onBackPressed();
		search = shown(main, DocSearchFragment.class);
		// Cardiology and a name are set only so that clear has something to reset.
		choose(search, R.id.docsearch_specialty, "Cardiology");
		((EditText) search.getView().findViewById(R.id.docsearch_name_edittext)).setText("x");
		search.getView().findViewById(R.id.docsearch_clear).performClick();
		// Clear returns both chooser labels to "all" and empties the name field; the clinic
		// chooser then offers the same entries as at the start, order aside.
		assertEquals(all + " " + all, texts(search, R.id.docsearch_specialty_selected) + " " + texts(search, R.id.docsearch_clinic_selected));
		assertEquals("", texts(search, R.id.docsearch_name_edittext));
		assertEquals(sorted(every), sorted(choose(search, R.id.docsearch_clinic, null)));
	}

	static String texts(Fragment f, int id) {
		// Host.texts joins all the text under the view, so this works on a row layout as well as
		// on a single TextView.
		return Host.texts(f.getView().findViewById(id));
	}

	static List<String> sorted(List<String> l) {
		// Sorts a copy, so the caller's list, which may be a subList view, is left as it was.
		l = new ArrayList<String>(l);
		Collections.sort(l);
		return l;
	}

	static Fragment open(NewMain main) {
		ListView menu = (ListView) main.findViewById(R.id.slidermenu_list);
		menu.performItemClick(null, 1, 1); // the doctors item, after the header
		return shown(main, DocSearchFragment.class);
	}

	static Fragment shown(NewMain main, Class<? extends Fragment> type) {
		// Returns null while the container still holds the previous screen or the new fragment has
		// no view yet, which keeps waitFor polling.
		return Host.waitFor(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			return type.isInstance(f) && f.getView() != null ? f : null;
		});
	}

	/** Opens a chooser, confirms the named choice (the current one if null) and returns what it offered. */
	static List<String> choose(Fragment search, int row, String pick) {
		return choose(search.getView(), row, pick);
	}

	static List<String> choose(View in, int row, String pick) {
		in.findViewById(row).performClick();
		AlertDialog d = Host.waitFor(() -> {
			AlertDialog a = (AlertDialog) ShadowDialog.getLatestDialog();
			// The latest dialog may still be the previous chooser, already dismissed; isShowing
			// keeps the wait going until the new one is up.
			return a != null && a.isShowing() ? a : null;
		});
		List<String> offered = names(d.getListView());
		if (pick != null)
			d.getListView().performItemClick(null, offered.indexOf(pick), 0);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The next chooser is recognised by isShowing, so this one must be closed before the call
		// returns.
		Host.waitFor(() -> !d.isShowing());
		return offered;
	}

	/** Taps the named row of a chooser and cancels it. */
	static void cancelAfterTapping(View in, int row, String pick) {
		in.findViewById(row).performClick();
		AlertDialog d = Host.waitFor(() -> {
			AlertDialog a = (AlertDialog) ShadowDialog.getLatestDialog();
			return a != null && a.isShowing() ? a : null;
		});
		d.getListView().performItemClick(null, names(d.getListView()).indexOf(pick), 0);
		// Cancelling instead of pressing the positive button means the tapped row is never
		// confirmed.
		d.cancel();
		Host.waitFor(() -> !d.isShowing());
	}

	static List<String> names(ListView lv) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			l.add(lv.getAdapter().getItem(i).toString());
		return l;
	}
}
