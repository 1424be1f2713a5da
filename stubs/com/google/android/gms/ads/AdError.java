// Stand-in for com.google.android.gms.ads.AdError of Google Mobile Ads (play-services-ads 20.x).
package com.google.android.gms.ads;

/**
 * Why an ad failed to load or to show; the app reads nothing from it.
 */
public class AdError {
}
