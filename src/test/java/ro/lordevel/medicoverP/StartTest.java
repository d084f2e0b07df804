/*
 * Checks under Robolectric that the activity returned by Host.start lists its six menu entries in
 * LanguageSelector order.
 */
package ro.lordevel.medicoverP;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ro.lordevel.medicoverP.Data.LanguageSelector;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashReachesNewMainWithItsMenu() {
		NewMain main = Host.start();
		LanguageSelector ls = LanguageSelector.getLanguageSelector(main);
		// The labels come from the same LanguageSelector, so the test checks which entries appear
		// and their order, not their wording.
		assertEquals(Arrays.asList(ls.getWhosWho(), ls.getMedicoverClinics(), ls.getNearMe(), ls.getMedicoverContact(),
				ls.getSettings(), ls.getLegalNotice()), Host.menu(main));
	}
}
