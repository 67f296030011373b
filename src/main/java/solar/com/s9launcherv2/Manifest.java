/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package solar.com.s9launcherv2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.s9launcher.s9iconpack.s9themewallpaper.permission.C2D_MESSAGE";
    }
}
