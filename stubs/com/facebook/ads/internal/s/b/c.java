// Plain stand-in for the Facebook Audience Network internal class com.facebook.ads.internal.s.b.c
// (no network, answers no fill): gives each icon of s.b.b as a bitmap.
package com.facebook.ads.internal.s.b;

import android.graphics.Bitmap;

public class c {
    /** A plain placeholder: one solid light-grey square (the AdChoices label's colour). */
    public static Bitmap a(b icon) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFBDC1C9);
        return bitmap;
    }
}
