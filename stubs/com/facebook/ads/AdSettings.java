// Stand-in for com.facebook.ads.AdSettings of Facebook Audience Network, which is not served here.
// It holds the stand-in's one switch, fill, which only a test sets.
package com.facebook.ads;

public class AdSettings {
    /**
     * Stand-in only: false (no fill) unless a test sets it; while true, every Audience Network
     * load of the stand-in fills. A test that sets it clears it again.
     */
    public static boolean fill = false;
}
