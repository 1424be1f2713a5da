// Stand-in for com.facebook.ads.NativeBannerAd of Facebook Audience Network; NativeBannerAdView
// renders it.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
