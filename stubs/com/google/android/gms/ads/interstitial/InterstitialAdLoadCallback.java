// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback of Google
// Mobile Ads (play-services-ads 20.x).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * The answer to InterstitialAd.load.
 */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
