// Stand-in for com.google.android.gms.ads.AdSize of Google Mobile Ads (play-services-ads 20.x).
package com.google.android.gms.ads;

/**
 * A banner size in dp; the app uses the standard 320x50 banner only.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
