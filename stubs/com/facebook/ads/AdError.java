// Stand-in for com.facebook.ads.AdError of Facebook Audience Network.
package com.facebook.ads;

/**
 * Why an ad failed; the stand-in's loads fail with NO_FILL unless a test sets AdSettings.fill.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError();
}
