/*
 * waitFor is the single loop every helper and test waits through: follow polls
 * getNextStartedActivity with it, and the test classes poll views with it after each tap. start
 * first makes sure the server is up, then clears LanguageSelector's static instance by reflection
 * so Splash builds a new one rather than reusing the previous test's. menu and texts turn views
 * back into strings for assertions.
 */
package ro.lordevel.medicoverP;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import ro.lordevel.medicoverP.Data.LanguageSelector;

import standin.StandInServer;

/**
 * Test helper: the host's part. Starts the stand-in server once per JVM, runs the main looper while
 * the app's background work is under way, and follows the activities that the app starts.
 */
public class Host {
	/**
	 * Static, so every test class in this JVM shares one server; it stays null when another
	 * sandbox had already bound the port.
	 */
	static StandInServer server;

	public static synchronized void server() {
		if (server == null) {
			try {
				server = StandInServer.start();
			} catch (java.net.BindException e) {
				return; // started already in this JVM, by a test of another sandbox
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// Registered only by the call that started the server; the hook stops it when the JVM
			// exits.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					server.stop();
				}
			});
		}
	}

	/** Runs the main looper until the call answers non-null (or true), for at most 20 s. */
	public static <T> T waitFor(Callable<T> until) {
		// A wall-clock deadline of 20000 ms; each round idles the looper, checks the condition and
		// then sleeps 20 ms so background threads talking to the server can move on.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				T t = until.call();
				// Any non-null result other than Boolean.FALSE ends the wait, so a check may
				// return true or the object it was looking for; null or false polls again.
				if (t != null && !Boolean.FALSE.equals(t))
					return t;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Exceptions from the check, an interrupted sleep included, become assertion failures,
			// so tests need not declare them.
			throw new AssertionError(e);
		}
		throw new AssertionError("timed out");
	}

	/** The next activity that the given one started, created and shown. */
	public static <A extends Activity> A follow(final Activity from, Class<A> type) {
		Intent next = waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(from).getNextStartedActivity();
			}
		});
		// Anything other than the expected activity fails with the started component named.
		if (!next.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + next.getComponent());
		// The activity is built from the started intent itself, so the extras the app put in it
		// reach the new activity.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Runs the launcher's Splash in a fresh process (no language chosen yet) with the server up and returns the NewMain it leads to. */
	public static NewMain start() {
		server();
		try {
			java.lang.reflect.Field instance = LanguageSelector.class.getDeclaredField("instance");
			instance.setAccessible(true);
			// With the static field null, LanguageSelector.getLanguageSelector has to build the
			// selector anew for this start.
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		return follow(splash, NewMain.class);
	}

	/** The texts that NewMain's side menu shows, in order. */
	public static List<String> menu(NewMain main) {
		ListView lv = (ListView) main.findViewById(R.id.slidermenu_list);
		List<String> texts = new ArrayList<String>();
		// Starts after the header views, so only the menu items are listed.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++)
			texts.add(texts(lv.getAdapter().getView(i, null, lv)));
		return texts;
	}

	/** All the text a view shows, joined by spaces. */
	public static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (t.length() > 0)
					sb.append(sb.length() > 0 ? " " : "").append(t);
			}
		return sb.toString();
	}
}
