// Stand-in for com.google.android.gms.ads.LoadAdError of Google Mobile Ads (play-services-ads 20.x).
package com.google.android.gms.ads;

/**
 * Why a load failed. The stand-in's loads fail with NO_FILL unless a test sets MobileAds.fill.
 */
public class LoadAdError extends AdError {
    /** Stand-in only: the answer to every load while MobileAds.fill is false (code 3, as the SDK's). */
    public static final LoadAdError NO_FILL = new LoadAdError(3, "No fill.", "com.google.android.gms.ads");

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
