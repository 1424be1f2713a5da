// Stand-in for com.google.android.gms.ads.AdRequest of Google Mobile Ads (play-services-ads 20.x),
// which is not served here. The stand-in's loads answer "no fill" unless a test sets MobileAds.fill.
package com.google.android.gms.ads;

/**
 * A request for one ad. The app sends plain requests only, so it carries nothing.
 */
public class AdRequest {

    public AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
