/*
 * Shows the facebook interstitial cached in AdManager.fbFullAd, rechecking the network and the
 * isFFullShow switch at show time, and restarts loading when the failure flag is set; exceptions
 * are swallowed.
 */
package ads.manager;

import android.content.Context;

import com.facebook.ads.InterstitialAd;

public class FbFullShowTask implements Runnable {
    public final FbFullShowPoster poster;

    public FbFullShowTask(FbFullShowPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        AdManager adManager = poster.adManager;
        Context context = poster.context;
        try {
            if (NetworkChecker.instance.isNetworkAvailable(context)) {
                if (adManager.prefs.getBoolean("isFFullShow", false)) {
                    InterstitialAd interstitialAd = AdManager.fbFullAd;
                    if (interstitialAd != null) {
                        // loadFbInterstitial stores a new, unloaded ad in fbFullAd before loading
                        // it, so the null check alone cannot tell whether the ad is ready to show.
                        if (interstitialAd.isAdLoaded()) {
                            AdManager.fbFullAd.show();
                            if (AdManager.fbFullFailed) {
                                AdManager.fbFullLoading = false;
                                AdManager.fbFullFailed = false;
                                adManager.loadFbInterstitial(context);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) { }
    }
}
