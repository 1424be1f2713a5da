// Stand-in for com.google.android.gms.ads.AdListener of Google Mobile Ads (play-services-ads 20.x).
package com.google.android.gms.ads;

/**
 * Events of a banner or native ad load; each does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }
}
