// Stand-in for com.google.android.gms.ads.AdLoadCallback of Google Mobile Ads (play-services-ads 20.x).
package com.google.android.gms.ads;

/**
 * The answer to a full-screen ad load: the ad, or why none came.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
