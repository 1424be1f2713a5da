// Stand-in for com.google.android.gms.ads.MobileAds of Google Mobile Ads (play-services-ads 20.x).
// It also holds the stand-in's one switch, fill, which only a test sets.
package com.google.android.gms.ads;

/**
 * Keeps the request configuration set at start-up.
 */
public class MobileAds {
    /**
     * Stand-in only: false (no fill) unless a test sets it; while true, every Google Mobile Ads
     * load of the stand-in fills. A test that sets it clears it again.
     */
    public static boolean fill = false;

    public static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
