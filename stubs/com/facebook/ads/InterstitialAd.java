// Stand-in for com.facebook.ads.InterstitialAd of Facebook Audience Network. A load answers
// "no fill" unless a test sets AdSettings.fill; a shown ad stays shown until a test calls dismiss().
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    /** The interstitial on screen now, or null; a test ends it with dismiss(). */
    public static InterstitialAd shown;

    public final Context context;
    public final String placementId;
    public InterstitialAdListener adListener;
    public boolean loaded = false;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    /**
     * Answers on the main looper: onAdLoaded when a test made loads fill, onError with NO_FILL
     * otherwise.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        adListener = config.adListener;
        final boolean fill = AdSettings.fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (adListener == null) {
                return;
            }
            if (fill) {
                adListener.onAdLoaded(this);
            } else {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Shows a loaded ad once (it is then no longer loaded) and tells the listener on the main
     * looper; returns false when there is nothing to show.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        shown = this;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onInterstitialDisplayed(this);
                adListener.onLoggingImpression(this);
            }
        });
        return true;
    }

    /**
     * Stand-in only: a test's call, for the user closing the ad; the listener hears the dismissal.
     */
    public void dismiss() {
        if (shown == this) {
            shown = null;
        }
        if (adListener != null) {
            adListener.onInterstitialDismissed(this);
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        public InterstitialAdListener adListener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(adListener);
        }
    }

    public static class InterstitialLoadAdConfig {
        public final InterstitialAdListener adListener;

        public InterstitialLoadAdConfig(InterstitialAdListener adListener) {
            this.adListener = adListener;
        }
    }
}
