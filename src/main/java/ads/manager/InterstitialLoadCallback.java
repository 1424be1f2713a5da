/*
 * Load callback for a Google rewarded ad. On success it stores the ad in AdManager.rewardedAd,
 * reports true through the RecentScreen.AdResultCallback, attaches an InterstitialCloseCallback
 * that clears the stored ad later, and shows the ad at once on the host activity. On failure it
 * reports false, clears the stored ad and closes the progress dialog.
 */
package ads.manager;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.notification.bubble.ThemeCheckCallback;
import app.recent.RecentScreen;

public class InterstitialLoadCallback extends RewardedAdLoadCallback {
    public final AdManager adManager;
    public final ThemeCheckCallback resultCallback;
    public final Activity hostActivity;
    public final OnUserEarnedRewardListener rewardListener;

    /**
     * resultCallback must be a RecentScreen.AdResultCallback; both overrides cast it and would throw
     * ClassCastException otherwise.
     */
    public InterstitialLoadCallback(AdManager adManager, ThemeCheckCallback themeCheckCallback, Activity activity, OnUserEarnedRewardListener rewardListener) {
        this.adManager = adManager;
        this.resultCallback = themeCheckCallback;
        this.hostActivity = activity;
        this.rewardListener = rewardListener;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        ((RecentScreen.AdResultCallback) this.resultCallback).onAdResult(false);
        this.adManager.rewardedAd = null;
        this.adManager.dismissProgress();
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        // The ad is stored before onAdResult(true) runs, so code that reacts to the result can
        // already read AdManager.rewardedAd.
        this.adManager.rewardedAd = rewardedAd;
        ((RecentScreen.AdResultCallback) this.resultCallback).onAdResult(true);
        // The close callback is set before show so that a dismissal or a failure to show clears
        // the stored reference.
        this.adManager.rewardedAd.setFullScreenContentCallback(new InterstitialCloseCallback(this));
        if (this.adManager.rewardedAd != null) {
            // The progress dialog is closed before the call that takes the host activity and
            // rewardListener.
            this.adManager.dismissProgress();
            this.adManager.rewardedAd.show(this.hostActivity, this.rewardListener);
        }
    }
}
