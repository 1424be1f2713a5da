// Stand-in for com.facebook.ads.NativeAdBase of Facebook Audience Network, the loading part that
// NativeAd and NativeBannerAd share. A load answers "no fill" unless a test sets AdSettings.fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {
    public final Context context;
    public final String placementId;

    public NativeAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** The headline a rendered ad shows. */
    public String getAdHeadline() {
        return "Stand-in ad";
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    /**
     * Answers on the main looper: onAdLoaded when a test made loads fill, onError with NO_FILL
     * otherwise.
     */
    public void loadAd(final NativeLoadAdConfig config) {
        final boolean fill = AdSettings.fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.adListener == null) {
                return;
            }
            if (fill) {
                config.adListener.onAdLoaded(this);
            } else {
                config.adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public static class NativeAdLoadConfigBuilder {
        public NativeAdListener adListener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(adListener);
        }
    }

    public static class NativeLoadAdConfig {
        public final NativeAdListener adListener;

        public NativeLoadAdConfig(NativeAdListener adListener) {
            this.adListener = adListener;
        }
    }
}
