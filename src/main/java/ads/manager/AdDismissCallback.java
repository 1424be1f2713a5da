/*
 * Resets AdManager's shared static axFull flags as the full-screen ad changes state. Impression
 * and show failure only clear the loading flag. When the user dismisses the ad, it clears both
 * flags and loads the next ad through the parent callback's AdManager and context.
 */
package ads.manager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdDismissCallback extends FullScreenContentCallback {
    public final AdManager.AxFullLoadCallback parent;

    public AdDismissCallback(AdManager.AxFullLoadCallback axFullLoadCallback) {
        this.parent = axFullLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        AdManager.axFullLoading = false;
        AdManager.axFullFailed = false;
        this.parent.adManager.loadAxFullAd(this.parent.context);
    }

    @Override
    public void onAdImpression() {
        AdManager.axFullLoading = false;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        AdManager.axFullLoading = false;
    }
}
