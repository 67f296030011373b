// Plain stand-in for the Facebook Audience Network class com.facebook.ads.Ad (no network, answers no fill).
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
