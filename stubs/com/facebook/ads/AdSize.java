// Stand-in for com.facebook.ads.AdSize of Facebook Audience Network.
package com.facebook.ads;

/**
 * A banner size in dp; width -1 fills the parent. The app uses the 90 dp banner only.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(-1, 90);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
