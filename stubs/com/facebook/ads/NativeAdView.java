// Stand-in for com.facebook.ads.NativeAdView of Facebook Audience Network: renders a loaded
// NativeAd as a view with no layout params of its own.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public static View render(Context context, NativeAd nativeAd) {
        return NativeBannerAdView.render(context, nativeAd, new NativeAdViewAttributes(context), 0);
    }
}
