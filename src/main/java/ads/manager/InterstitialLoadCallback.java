package ads.manager;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.notification.bubble.ThemeCheckCallback;
import app.recent.RecentScreen;

public class InterstitialLoadCallback extends RewardedAdLoadCallback {
    public final AdManager resourceIds;
    public final ThemeCheckCallback config;
    public final Activity hostActivity;
    public final OnUserEarnedRewardListener request;

    /**
     * config must be a RecentScreen.AdResultCallback; both overrides cast it and would throw
     * ClassCastException otherwise.
     */
    public InterstitialLoadCallback(AdManager adManager, ThemeCheckCallback themeCheckCallback, Activity activity, OnUserEarnedRewardListener request) {
        this.resourceIds = adManager;
        this.config = themeCheckCallback;
        this.hostActivity = activity;
        this.request = request;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        ((RecentScreen.AdResultCallback) this.config).onAdResult(false);
        this.resourceIds.pendingNativeAd = null;
        this.resourceIds.dismissProgress();
    }

    @Override
    public void onAdLoaded(RewardedAd obj) {
        // Stored before attaching InterstitialCloseCallback, which resets this same field to null.
        this.resourceIds.pendingNativeAd = obj;
        ((RecentScreen.AdResultCallback) this.config).onAdResult(true);
        this.resourceIds.pendingNativeAd.setFullScreenContentCallback(new InterstitialCloseCallback(this));
        if (this.resourceIds.pendingNativeAd != null) {
            // The progress dialog is closed before the call that takes the host activity and
            // request.
            this.resourceIds.dismissProgress();
            this.resourceIds.pendingNativeAd.show(this.hostActivity, this.request);
        }
    }
}
