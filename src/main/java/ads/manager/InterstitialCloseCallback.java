/*
 * Full-screen callback attached to a loaded rewarded ad. It clears AdManager.rewardedAd on
 * dismissal, on show failure and on impression, so the stored ad is dropped once it has been shown
 * or could not be shown.
 */
package ads.manager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialCloseCallback extends FullScreenContentCallback {
    public final InterstitialLoadCallback loader;

    public InterstitialCloseCallback(InterstitialLoadCallback interstitialLoadCallback) {
        this.loader = interstitialLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        this.loader.adManager.rewardedAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        this.loader.adManager.rewardedAd = null;
    }

    @Override
    public void onAdImpression() {
        // Clearing on impression already drops the reference while the ad is still on screen; the
        // later dismissal sets it to null again.
        this.loader.adManager.rewardedAd = null;
    }
}
