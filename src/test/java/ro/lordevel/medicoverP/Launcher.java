/*
 * Makes no assertions; it is a run to watch. It starts the app twice through Host.start, prints
 * what the first screen shows, then the second run's side menu, the doctors stored in the local
 * database and the number of clinics with additional info, and saves a PNG of each screen. NATIVE
 * graphics mode makes drawing the decor view produce real pixels.
 */
package ro.lordevel.medicoverP;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import ro.lordevel.medicoverP.Data.ACIContainer;

/**
 * The start: runs Splash in Robolectric (the host) with the stand-in server, follows it to NewMain
 * twice (a fresh install, then a second run), prints what each shows and writes
 * target/start-first.png and target/start.png. Run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void run() throws Exception {
		NewMain main = Host.start();
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		System.out.println("First run shows " + shown.getClass().getSimpleName() + ": " + Host.texts(shown.getView()));
		picture(main, "target/start-first.png");

		main = Host.start();
		System.out.println("Second run, NewMain's menu:");
		for (String text : Host.menu(main))
			System.out.println("  " + text);
		System.out.print("Doctors from the feed in the local database:");
		// Read after the second start, by which time the doctor feed has been stored in the local
		// database.
		for (DoctorCredentials doctor : UdevDatabaseManagement.getInstance().getDoctorList("", -1, -1))
			System.out.print(" " + doctor.getName() + ";");
		System.out.println("\nAdditional clinic info loaded for " + ACIContainer.getACIContainer().getAci().length + " clinics");
		picture(main, "target/start.png");
	}

	static void picture(NewMain main, String file) throws Exception {
		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
		// zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist for FileOutputStream to open the file.
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + file);
	}
}
