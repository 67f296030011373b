// Plain stand-in for the Facebook Audience Network class com.facebook.ads.InterstitialAdListener (no network, answers no fill).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
