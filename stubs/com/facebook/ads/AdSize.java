// Plain stand-in for the Facebook Audience Network class com.facebook.ads.AdSize (no network, answers no fill).
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
