// Stand-in only: Google Mobile Ads has no such class. It is what the stand-ins of InterstitialAd,
// RewardedAd and AppOpenAd (play-services-ads 20.x) share: a shown ad stays shown until a test
// ends it with dismiss().
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * One loaded full-screen ad. As in the SDK, an ad shows once: a second show fails to show.
 */
public abstract class FullScreenAd {
    /** The ad on screen now, or null; a test ends it with dismiss(). */
    public static FullScreenAd shown;

    public final String adUnitId;
    public FullScreenContentCallback fullScreenContentCallback;
    public boolean wasShown = false;

    public FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * Puts the ad on screen and tells the callback it showed, on the main looper.
     */
    public void show(Activity activity) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        final boolean again = wasShown;
        wasShown = true;
        if (!again) {
            shown = this;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (again) {
                callback.onAdFailedToShowFullScreenContent(new AdError());
            } else {
                callback.onAdImpression();
            }
        });
    }

    /**
     * Stand-in only: a test's call, for the user closing the ad; the callback hears the dismissal.
     */
    public void dismiss() {
        if (shown == this) {
            shown = null;
        }
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
