// Stand-in for com.facebook.ads.AdView (the banner view) of Facebook Audience Network. A load
// answers "no fill" unless a test sets AdSettings.fill.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner view. It carries no layout params of its own: the app's container gives them.
 */
public class AdView extends FrameLayout implements Ad {
    public final String placementId;
    public final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * Answers on the main looper: a filled banner shows a labelled grey strip of the banner's
     * height, and then onAdLoaded; otherwise onError with NO_FILL.
     */
    public void loadAd(final AdViewLoadConfig config) {
        final boolean fill = AdSettings.fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.adListener == null) {
                return;
            }
            if (fill) {
                TextView label = new TextView(getContext());
                label.setText("Ad");
                label.setGravity(Gravity.CENTER);
                label.setBackgroundColor(Color.LTGRAY);
                label.setMinHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
                removeAllViews();
                addView(label);
                config.adListener.onAdLoaded(this);
            } else {
                config.adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    public static class AdViewLoadConfigBuilder {
        public AdListener adListener;

        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(adListener);
        }
    }

    public static class AdViewLoadConfig {
        public final AdListener adListener;

        public AdViewLoadConfig(AdListener adListener) {
            this.adListener = adListener;
        }
    }
}
