// Stand-in for com.google.android.gms.ads.AdError of Google Mobile Ads (play-services-ads 20.x).
package com.google.android.gms.ads;

/**
 * Why an ad failed to load or to show.
 */
public class AdError {
    public final int code;
    public final String message;
    public final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }
}
