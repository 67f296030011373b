// Plain stand-in for the Facebook Audience Network internal class com.facebook.ads.internal.s.a.y
// (no network, answers no fill): view helper.
package com.facebook.ads.internal.s.a;

import android.graphics.drawable.Drawable;
import android.view.View;

public class y {
    /** Sets drawable as view's background. */
    public static void a(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
