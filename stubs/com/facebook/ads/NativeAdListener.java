// Plain stand-in for the Facebook Audience Network class com.facebook.ads.NativeAdListener (no network, answers no fill).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
