// Stand-in for com.google.android.gms.ads.nativead.NativeAd of Google Mobile Ads
// (play-services-ads 20.x). Only a test that sets MobileAds.fill gets one; its assets are fixed.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The assets of one native ad. A null asset is one the ad does not have.
 */
public class NativeAd {
    public String headline = "Stand-in ad";
    public String body = "An ad that a test made fill.";
    public String callToAction = "Open";
    public Image icon = new Image(new ColorDrawable(Color.GRAY));
    public String price = null;
    public String store = null;
    public Double starRating = null;
    public String advertiser = "Stand-in";

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getStore() {
        return store;
    }

    public Double getStarRating() {
        return starRating;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    /**
     * An image asset of the ad.
     */
    public static class Image {
        public final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    /**
     * Told when AdLoader has loaded a native ad.
     */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
