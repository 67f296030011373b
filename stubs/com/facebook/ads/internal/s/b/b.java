// Plain stand-in for the Facebook Audience Network internal class com.facebook.ads.internal.s.b.b
// (no network, answers no fill): the SDK's icons, drawn by s.b.c.
package com.facebook.ads.internal.s.b;

public enum b {
    IC_AD_CHOICES
}
