// Plain stand-in for the Facebook Audience Network internal class com.facebook.ads.internal.view.g.a.c
// (no network, answers no fill): the base view that the app's view.g.c.a extends.
package com.facebook.ads.internal.view.g.a;

import android.content.Context;
import android.widget.FrameLayout;

public class c extends FrameLayout {
    public c(Context context) {
        super(context);
    }
}
