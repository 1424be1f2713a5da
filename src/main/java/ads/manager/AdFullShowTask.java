/*
 * Shows the A interstitial cached in AdManager.aFullAd through the poster's activity, and requests
 * a new one if the failure flag is set; any exception is swallowed.
 */
package ads.manager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdFullShowTask implements Runnable {
    public final AdFullShowPoster poster;

    public AdFullShowTask(AdFullShowPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        AdManager adManager = poster.adManager;
        Activity activity = poster.activity;
        Context context = poster.context;
        try {
            InterstitialAd aFullAd = AdManager.aFullAd;
            if (aFullAd != null) {
                aFullAd.show(activity);
                // Clearing aFullLoading first lets loadAFullAd pass its in-progress guard, which
                // would otherwise block the new request.
                if (AdManager.aFullFailed) {
                    AdManager.aFullLoading = false;
                    AdManager.aFullFailed = false;
                    adManager.loadAFullAd(context);
                }
            }
        } catch (Exception e) { }
    }
}
