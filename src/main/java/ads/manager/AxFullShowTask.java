/*
 * Shows the Ax interstitial cached in AdManager.axFullAd through the poster's activity, and
 * requests a new one if the failure flag is set; any exception is swallowed.
 */
package ads.manager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AxFullShowTask implements Runnable {
    public final AxFullShowPoster poster;

    public AxFullShowTask(AxFullShowPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        AdManager adManager = poster.adManager;
        Activity activity = poster.activity;
        Context context = poster.context;
        try {
            InterstitialAd axFullAd = AdManager.axFullAd;
            if (axFullAd != null) {
                axFullAd.show(activity);
                // Clearing axFullLoading first lets loadAxFullAd pass its in-progress guard, which
                // would otherwise block the new request.
                if (AdManager.axFullFailed) {
                    AdManager.axFullLoading = false;
                    AdManager.axFullFailed = false;
                    adManager.loadAxFullAd(context);
                }
            }
        } catch (Exception e) { }
    }
}
