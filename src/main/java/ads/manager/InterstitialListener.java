/*
 * Listener for a Facebook Audience Network interstitial. Once the ad loads, it shows a progress
 * dialog for two seconds and then shows the ad if it is still loaded. An error only closes the
 * progress dialog, and clicks, impressions, display and dismissal do nothing.
 */
package ads.manager;

import android.app.Activity;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialListener implements InterstitialAdListener {
    public final AdManager owner;
    public final Activity activity;
    public final InterstitialAd interstitialAd;

    public InterstitialListener(final AdManager adManager, final Activity activity, final InterstitialAd interstitialAd) {
        this.owner = adManager;
        this.activity = activity;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdClicked(final Ad ad) {
    }

    @Override
    public void onLoggingImpression(final Ad ad) {
    }

    @Override
    public void onAdLoaded(final Ad ad) {
        try {
            this.owner.showProgress(this.activity, "Loading Ads...");
            // A Handler made with no Looper binds to the calling thread's looper, so this relies
            // on onAdLoaded arriving on a thread that has one; the 2000L delay is in milliseconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InterstitialListener.this.owner.dismissProgress();
                    // The loaded state is checked again because it can change during the
                    // two-second wait.
                    if (InterstitialListener.this.interstitialAd.isAdLoaded()) {
                        InterstitialListener.this.interstitialAd.show();
                    }
                }
            }, 2000L);
        } catch (Exception e) {
            // If showing the progress dialog or posting the delay throws, the ad is shown at once
            // without the delay.
            if (this.interstitialAd.isAdLoaded()) {
                this.interstitialAd.show();
            }
        }
    }

    @Override
    public void onInterstitialDisplayed(final Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(final Ad ad) {
    }

    @Override
    public void onError(final Ad ad, final AdError adError) {
        this.owner.dismissProgress();
    }
}
