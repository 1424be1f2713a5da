// Stand-in for com.facebook.ads.Ad of Facebook Audience Network.
package com.facebook.ads;

/**
 * Any Audience Network ad, as its listeners receive it.
 */
public interface Ad {
}
