/*
 * Resets AdManager's shared static aFull flags as the full-screen ad changes state. Impression and
 * show failure only clear the loading flag. When the user dismisses the ad, it clears both flags
 * and reloads through the parent callback's AdManager and context.
 */
package ads.manager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdResetCallback extends FullScreenContentCallback {
    public final AdManager.AFullLoadCallback parent;

    public AdResetCallback(AdManager.AFullLoadCallback aFullLoadCallback) {
        this.parent = aFullLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdManager.aFullLoading = false;
        AdManager.aFullFailed = false;
        this.parent.adManager.loadAFullAd(this.parent.context);
    }

    @Override
    public void onAdImpression() {
        AdManager.aFullLoading = false;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        AdManager.aFullLoading = false;
    }
}
