// Plain stand-in for the Facebook Audience Network class com.facebook.ads.NativeAdView (no network, answers no fill).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    private NativeAdView() {
    }

    /** attributes: the callers pass null. */
    public static View render(Context context, NativeAd nativeAd, Type type, Object attributes) {
        return new View(context);
    }
}
