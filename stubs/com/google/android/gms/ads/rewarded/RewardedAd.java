// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd of Google Mobile Ads
// (play-services-ads 20.x). A load answers "no fill" unless a test sets MobileAds.fill.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * A loaded rewarded ad. Watching it to the end (the test's dismiss) earns the reward before the
 * callback hears the dismissal.
 */
public class RewardedAd extends FullScreenAd {
    public OnUserEarnedRewardListener rewardListener;

    public RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * Answers on the main looper: a new ad when a test made loads fill, NO_FILL otherwise.
     */
    public static void load(Context context, final String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
        final boolean fill = MobileAds.fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            } else {
                callback.onAdFailedToLoad(LoadAdError.NO_FILL);
            }
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (!wasShown) {
            rewardListener = listener;
        }
        show(activity);
    }

    @Override
    public void dismiss() {
        if (rewardListener != null) {
            OnUserEarnedRewardListener listener = rewardListener;
            rewardListener = null;
            listener.onUserEarnedReward(new RewardItem() {
            });
        }
        super.dismiss();
    }
}
