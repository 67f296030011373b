// Plain stand-in for the Google Mobile Ads class com.google.android.gms.ads.AdRequest (no network, answers no fill).
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code that every load of these stand-ins answers with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
