// Stand-in for com.google.android.gms.ads.OnUserEarnedRewardListener of Google Mobile Ads
// (play-services-ads 20.x).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Told when the user has watched a rewarded ad through.
 */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
