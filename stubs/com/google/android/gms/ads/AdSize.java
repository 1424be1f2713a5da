// Stand-in for com.google.android.gms.ads.AdSize of Google Mobile Ads (play-services-ads 20.x).
package com.google.android.gms.ads;

/**
 * A banner height in dp; the app uses the standard 320x50 banner only.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    public final int height;

    public AdSize(int height) {
        this.height = height;
    }
}
