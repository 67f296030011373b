// Plain stand-in for the Google Mobile Ads class com.google.android.gms.ads.AdListener (no network, answers no fill).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
