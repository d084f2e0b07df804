/*
 * Process-wide mutable globals shared across screens; Splash reads DUMMY_MODE to skip all startup
 * work.
 */
package ro.lordevel.medicoverP;

import java.util.ArrayList;
import java.util.HashMap;

public class StaticVars {
	public static HashMap<String, Integer> clinicMap;
	public static ArrayList<DoctorWho> doctors;
	public static boolean DUMMY_MODE = false;

	public static boolean ON_VIEWPAGER = false;
}
