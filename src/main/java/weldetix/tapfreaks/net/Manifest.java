/*
 * Declares two permission name strings as constants under a nested permission class.
 */
package weldetix.tapfreaks.net;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ca.laundrez.app.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "weldetix.tapfreaks.net.permission.MAPS_RECEIVE";
    }
}
