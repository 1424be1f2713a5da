// Stand-in for com.facebook.ads.NativeAd of Facebook Audience Network; NativeAdView renders it.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }
}
