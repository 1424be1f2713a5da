// Stand-in for com.facebook.ads.NativeAdViewAttributes of Facebook Audience Network: the colours
// of a rendered native ad.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;

public class NativeAdViewAttributes {
    public int backgroundColor = Color.WHITE;
    public int titleTextColor = Color.BLACK;
    public int descriptionTextColor = Color.DKGRAY;
    public int buttonColor = Color.BLUE;
    public int buttonTextColor = Color.WHITE;

    public NativeAdViewAttributes(Context context) {
    }

    public NativeAdViewAttributes setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public NativeAdViewAttributes setTitleTextColor(int color) {
        titleTextColor = color;
        return this;
    }

    /**
     * Only stored: this stub's render draws no description text, while Audience Network's
     * templates show the ad's body in this colour.
     */
    public NativeAdViewAttributes setDescriptionTextColor(int color) {
        descriptionTextColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonColor(int color) {
        buttonColor = color;
        return this;
    }

    public NativeAdViewAttributes setButtonTextColor(int color) {
        buttonTextColor = color;
        return this;
    }
}
