// Stand-in for com.facebook.ads.NativeBannerAdView of Facebook Audience Network: renders a loaded
// NativeBannerAd at the height of its Type, as a view with no layout params of its own.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeBannerAdView {

    public enum Type {
        HEIGHT_100(100);

        public final int height;

        Type(int height) {
            this.height = height;
        }
    }

    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type, NativeAdViewAttributes attributes) {
        return render(context, nativeBannerAd, attributes, type.height);
    }

    /**
     * Stand-in only: the headline and an "Open" button in the given colours, heightDp tall
     * (0: as tall as its content).
     */
    static View render(Context context, NativeAdBase ad, NativeAdViewAttributes attributes, int heightDp) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(attributes.backgroundColor);
        view.setMinimumHeight((int) (heightDp * context.getResources().getDisplayMetrics().density));
        TextView title = new TextView(context);
        title.setText(ad.getAdHeadline());
        title.setTextColor(attributes.titleTextColor);
        view.addView(title);
        TextView button = new TextView(context);
        button.setText("Open");
        button.setTextColor(attributes.buttonTextColor);
        button.setBackgroundColor(attributes.buttonColor);
        view.addView(button);
        return view;
    }
}
