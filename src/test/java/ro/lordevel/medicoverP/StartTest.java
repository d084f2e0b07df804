package ro.lordevel.medicoverP;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashReachesNewMainWithItsMenu() {
		NewMain main = Host.start();
		// built in the first language, before the first run switches it and opens Settings
		List<String> expected = new ArrayList<String>();
		for (int id : new int[] { R.array.WhosWho, R.array.MedicoverClinics, R.array.NearMe, R.array.MedicoverContact,
				R.array.Settings, R.array.LegalNotice })
			expected.add(main.getResources().getStringArray(id)[0]);
		assertEquals(expected, Host.menu(main));
	}
}
