/*
 * Holds device measurements and tuning values in static fields shared across the app. getInfo
 * fills them from the default display, system dimension resources and Build, and must run before
 * code that reads them, since screen sizes and DENSITY_DPI stay at zero until then. The span
 * calculation also needs the home cell-layout sizes to be set elsewhere first.
 */
package solar.com.s9launcherv2.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import solar.com.s9launcherv2.App;
import solar.com.s9launcherv2.R;

public final class DeviceInfo {

    public static String manuFacturer = "";
    public static String model = "";
    public static int versionSDK = -1;
    public static String versionAndroid = "";
    public static Point size = new Point();
    public static Point realSize = new Point();
    public static int statusBarHeight;
    public static int navBarHeight;
    public static float ON_PINCH_DISTANCE = 200;
    public static float HOME_SCREEN_TRANSLATION_Y = 300;

    public static boolean FLAG_FIRST_INIT_CELLLAYOUT_MODE_HOME;
    public static int WIDTH_CELLLAYOUT_MODE_HOME, HEIGHT_CELLLAYOUT_MODE_HOME, HEIGHT_CELLLAYOUT_MODE_HOME_PINCH;

    public static int DIS_ITEM_MOVE_POPUP_TEST = 20;

    public static int DISTANCE_GESTURE_TEST = 100;

    /**
     * Zero until getInfo reads the display's density; widget preview and icon loading pass this
     * value on.
     */
    public static float DENSITY_DPI = 0f;

    public static int BORDER_SAMSUNG_ICON = 10;

    public static float density;

    public static float DOCK_HEIGHT;
    public static int ITEM_ICON_WIDTH_DOCK, ITEM_ICON_WIDTH_NORMAL, ITEM_ICON_WIDTH_HOME;

    public static float RATION_WIDTH_ICON_ITEM = 0.7f;

    // RATION SCALE INDEX=> MDPI -> XXXHDPI
    interface Resolution {
        /**
         * Scale factors relative to MDPI for each density bucket; getInfo compares the display
         * density against XXHDPI.
         */
        float LDPI = 0.75f;
        float MDPI = 1f;
        float HDPI = 1.5f;
        float XHDPI = 2f;
        float XXHDPI = 3f;
        float XXXHDPI = 4f;
    }

    public static void getInfo() {
        // resolution
        WindowManager wm = (WindowManager) App.Companion.getInstance().getSystemService(Context.WINDOW_SERVICE);

        if (wm != null) {
            wm.getDefaultDisplay().getSize(size);
            Log.e("ScreenSize", size.x + " " + size.y);

            wm.getDefaultDisplay().getRealSize(realSize);
            Log.e("ScreenRealSize", realSize.x + " " + realSize.y);

            // Integer division, e.g. a real height of 2220 gives 740, and a usable height of 2094
            // gives a pinch distance of 418.
            HOME_SCREEN_TRANSLATION_Y = realSize.y / 3;
            ON_PINCH_DISTANCE = size.y / 5;

            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
            DENSITY_DPI = metrics.densityDpi;

            density = metrics.density;
            Log.e("Density", "" + density);

            // Displays at 3.0 density or above get a larger gesture distance and icon border.
            if (density >= Resolution.XXHDPI) {
                DISTANCE_GESTURE_TEST = 150;
                BORDER_SAMSUNG_ICON = 20;
            }

            calculateItemIconWidth();
        }

        // status bar
        int resourceId = App.Companion.getInstance().getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = App.Companion.getInstance().getResources().getDimensionPixelSize(resourceId);
        }
        Log.e("StatusHeight", String.valueOf(statusBarHeight));

        // NAVIGATION
        resourceId = App.Companion.getInstance().getResources().getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            navBarHeight = App.Companion.getInstance().getResources().getDimensionPixelSize(resourceId);
        }

        // The navigation bar height is kept only when it equals the gap between the real and
        // usable screen heights, e.g. 2220 − 2094 = 126; otherwise it is treated as 0.
        if (navBarHeight != (realSize.y - size.y))
            navBarHeight = 0;

        Log.e("NaviBarHeight", String.valueOf(navBarHeight));

        // manufacturer
        manuFacturer = Build.MANUFACTURER;
        Log.e("Manufacturer", manuFacturer.toLowerCase());

        // model
        model = Build.MODEL;

        // android version
        versionSDK = Build.VERSION.SDK_INT;
        versionAndroid = Build.VERSION.RELEASE;

        DOCK_HEIGHT = App.Companion.getInstance().getResources().getDimensionPixelSize(R.dimen.dock_height);
    }

    /**
     * Needs realSize from getInfo; widths are 0.7 of a column, e.g. a real width of 1080 over 4
     * dock slots gives 270 × 0.7 = 189.
     */
    public static void calculateItemIconWidth() {
        ITEM_ICON_WIDTH_DOCK = (int) (realSize.x / 4 * RATION_WIDTH_ICON_ITEM);
        ITEM_ICON_WIDTH_NORMAL = (int) ((realSize.x / PrefManager.getSizeAppList(App.Companion.getInstance()).getColumn()) * RATION_WIDTH_ICON_ITEM);
        ITEM_ICON_WIDTH_HOME = (int) ((realSize.x / PrefManager.getSizeAppHome(App.Companion.getInstance()).getColumn()) * RATION_WIDTH_ICON_ITEM);
    }

    /**
     * Rounds the widget size up to whole cells and caps it at the home grid's column and row
     * counts, e.g. a layout width of 1000 with 4 columns gives cells 250 wide, so a width of 600
     * becomes 2 + 1 = 3.
     */
    public static int[] getSpanNotPinchForWidget(int widthReal, int heightReal) {
        // get span widget to add when note-default mode (not pinch yet)
        int itemWidth, itemHeight;
        itemWidth = (WIDTH_CELLLAYOUT_MODE_HOME) / PrefManager.getSizeAppHome(App.Companion.getInstance()).getColumn();
        // The row height uses the pinch-mode layout height; if either layout field is below the
        // grid count, the cell size is 0 and the span divisions below throw ArithmeticException.
        itemHeight = (HEIGHT_CELLLAYOUT_MODE_HOME_PINCH) / PrefManager.getSizeAppHome(App.Companion.getInstance()).getRow();

        int spanWidth, spanHeight;

        spanWidth = widthReal / itemWidth + (widthReal % itemWidth != 0 ? 1 : 0);
        if (spanWidth > PrefManager.getSizeAppHome(App.Companion.getInstance()).getColumn())
            spanWidth = PrefManager.getSizeAppHome(App.Companion.getInstance()).getColumn();


        spanHeight = heightReal / itemHeight + (heightReal % itemHeight != 0 ? 1 : 0);
        if (spanHeight > PrefManager.getSizeAppHome(App.Companion.getInstance()).getRow())
            spanHeight = PrefManager.getSizeAppHome(App.Companion.getInstance()).getRow();

        return new int[]{spanWidth, spanHeight};
    }
}
