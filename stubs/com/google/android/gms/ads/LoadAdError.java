// Stand-in for com.google.android.gms.ads.LoadAdError of Google Mobile Ads (play-services-ads 20.x).
package com.google.android.gms.ads;

/**
 * Why a load failed. The stand-in's loads fail with NO_FILL unless a test sets MobileAds.fill.
 */
public class LoadAdError extends AdError {
    /** Stand-in only: the answer to every load while MobileAds.fill is false. */
    public static final LoadAdError NO_FILL = new LoadAdError();
}
