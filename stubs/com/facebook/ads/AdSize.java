// Stand-in for com.facebook.ads.AdSize of Facebook Audience Network.
package com.facebook.ads;

/**
 * A banner height in dp; the banner fills the parent's width. The app uses the 90 dp banner only.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    public final int height;

    public AdSize(int height) {
        this.height = height;
    }
}
