// Stand-in for com.google.android.gms.ads.rewarded.RewardItem of Google Mobile Ads
// (play-services-ads 20.x).
package com.google.android.gms.ads.rewarded;

/**
 * What the user earned by watching a rewarded ad.
 */
public interface RewardItem {
}
