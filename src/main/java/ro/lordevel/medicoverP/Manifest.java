/*
 * Holds the package's two custom permission names as string constants.
 */
package ro.lordevel.medicoverP;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ro.lordevel.medicoverP.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="ro.lordevel.medicoverP.permission.MAPS_RECEIVE";
    }
}
