package android.app.wallpaper;

/** Test host shim: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its
 *  method signatures, and android-all for SDK 35 lacks it; an empty class lets the shadow load. */
public final class WallpaperDescription {
}
