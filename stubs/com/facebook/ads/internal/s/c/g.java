// Plain stand-in for the Facebook Audience Network internal class com.facebook.ads.internal.s.c.g
// (no network, answers no fill): opens an ad's click URL.
package com.facebook.ads.internal.s.c;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class g {
    /** Opens uri with an ACTION_VIEW intent; trackingId is not reported anywhere here. */
    public static void a(g opener, Context context, Uri uri, String trackingId) {
        opener.a(context, uri);
    }

    private void a(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
