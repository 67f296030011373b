// Plain stand-in for the Facebook Audience Network class com.facebook.ads.NativeBannerAdView (no network, answers no fill).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_100,
        HEIGHT_120
    }

    private NativeBannerAdView() {
    }

    /** attributes: the callers pass null. */
    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type, Object attributes) {
        return new View(context);
    }
}
