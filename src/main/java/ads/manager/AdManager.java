/*
 * Loads and displays banner, native and interstitial ads from the gms ads and facebook ads SDKs,
 * each call gated by isNetworkAvailable and a boolean switch in the PREFS_DATA preferences, which
 * also supply ad unit ids with string resources as fallback. Interstitials run load, schedule,
 * post, show: a load method caches the ad in a static field, a schedule method builds a poster
 * runnable, a post method sends it to the main looper, and the matching task shows the cached ad.
 * Cached native ads use static loaded/failed flag pairs that load callbacks set and show methods
 * consume. These caches and flags are static, so every AdManager instance shares them.
 */
package ads.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import droid.whatsdirectchat.whatsbubble.R;

/**
 * Instance fields hold this manager's containers, handlers, runnables and dialog; the static
 * fields hold cached ads and flags that the show tasks read directly through the class.
 */
public class AdManager {
    /**
     * Container from the latest loadAxNative call; the async callbacks read this field rather than
     * their call's argument, so a newer call redirects an older pending result into the newer
     * container.
     */
    public RelativeLayout axNativeLayout;
    /**
     * Created anew by each postAxFullShow call; it posts axFullRunnable, which scheduleAxFullShow
     * sets.
     */
    public Handler axFullHandler;
    public Runnable axFullRunnable;
    /**
     * Container from the latest loadANative call, also set when showFbNative or showFbNativeBanner
     * fall back to loadANative; pending callbacks draw into whatever this holds when they fire.
     */
    public RelativeLayout aNativeLayout;
    public Handler aFullHandler;
    public Runnable aFullRunnable;
    /**
     * PREFS_DATA preferences opened by the constructor; each load and show method reads its on/off
     * switch from here with false as default, so an ad type stays off until its switch is stored
     * as true.
     */
    public SharedPreferences prefs;

    /**
     * Holds only the latest dialog from showProgress, so dismissProgress closes that one.
     */
    public ProgressDialog progressDialog;

    /**
     * Starts true; in this class only loadAxNative's failure listener writes it, setting it false,
     * after which every later successful loadAxNative on this manager hides the container instead
     * of adding the view.
     */
    public boolean axNativeVisible = true;

    /**
     * Same rule as axNativeVisible, for loadANative.
     */
    public boolean aNativeVisible = true;

    public com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;
    /**
     * View inflated for the latest loadAxNative result; each success replaces it.
     */
    public NativeAdView axNativeView;

    /**
     * View inflated for the latest loadANative result; each success replaces it.
     */
    public NativeAdView aNativeView;




    /**
     * Only opens preferences; the static caches and flags are left as they are, so a new manager
     * starts with whatever earlier managers loaded.
     */
    public AdManager(Context context) {
        prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
    }

    /**
     * True while fbNativeBannerView holds a rendered ad not yet shown; preloadFbNativeBanner makes
     * no request while it is true, and showCachedFbNativeBanner clears it when it takes the view.
     */
    public static boolean fbNativeBannerLoaded = false;
    /**
     * Set by the preload's error callback; showCachedFbNativeBanner reads it to clear both flags
     * and preload again.
     */
    public static boolean fbNativeBannerFailed = false;
    /**
     * Rendered by preloadFbNativeBanner and added to a container by showCachedFbNativeBanner; a
     * later successful preload replaces the reference.
     */
    public static View fbNativeBannerView = null;
    /**
     * Filled by loadANativeAd, always from the banner layout, and added to a container by
     * showANative.
     */
    public static NativeAdView aNativeBannerView;
    /**
     * Guards loadFbInterstitial against a second request; it stays true after load and after
     * error, and is cleared on dismissal or by a retry that has seen fbFullFailed.
     */
    public static boolean fbFullLoading = false;
    /**
     * Set by the interstitial's error callback; scheduleFbFullShow and FbFullShowTask reset both
     * flags and load again when they see it.
     */
    public static boolean fbFullFailed = false;
    /**
     * Replaced by a new, not yet loaded ad at the start of each loadFbInterstitial request.
     */
    public static InterstitialAd fbFullAd = null;
    /**
     * Created anew by each postFbFullShow call to post fbFullRunnable.
     */
    public Handler fbFullHandler;
    public Runnable fbFullRunnable;

    /**
     * Ax interstitial set by a successful load and set to null by a failed one; AxFullShowTask
     * reads it directly.
     */
    public static com.google.android.gms.ads.interstitial.InterstitialAd axFullAd = null;
    /**
     * A successful load leaves this true, so loadAxFullAd requests nothing more; the failure
     * callback, scheduleAxFullShow and AxFullShowTask set it false.
     */
    public static boolean axFullLoading = false;
    /**
     * Set only by the Ax load failure callback; the retry paths clear it together with
     * axFullLoading.
     */
    public static boolean axFullFailed = false;
    /**
     * Filled by loadAxNativeAd from the banner layout and added by showAxNative.
     */
    public static NativeAdView axNativeBannerView = null;
    /**
     * Set by loadAxNativeAd's listener on success and cleared by showAxNative once it has used the
     * view; while true, loadAxNativeAd requests nothing.
     */
    public static boolean axNativeLoaded = false;
    public static boolean axNativeFailed = false;

    /**
     * A interstitial cache: set by a successful load, set to null by a failed one, read by
     * AdFullShowTask.
     */
    public static com.google.android.gms.ads.interstitial.InterstitialAd aFullAd = null;
    /**
     * Same guard rule as axFullLoading, for loadAFullAd.
     */
    public static boolean aFullLoading = false;
    public static boolean aFullFailed = false;
    /**
     * Set by loadANativeAd's listener on success and cleared by showANative after use; while true,
     * loadANativeAd requests nothing.
     */
    public static boolean aNativeLoaded = false;
    public static boolean aNativeFailed = false;

    /**
     * Binds a gms native ad to a view inflated from native_full_ads or native_banner_ads: each
     * asset view is registered by id, filled or hidden from the ad, and the ad is attached last
     * through setNativeAd. isBanner must match the layout, as only the full layout has its media
     * view registered. Each looked-up view is used without a null check, so the inflated layout
     * must contain ad_headline, ad_body, ad_call_to_action, ad_app_icon, ad_price, ad_stars,
     * ad_store and ad_advertiser.
     */
    public static void populateNativeAdView(AdManager manager, com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView, boolean isBanner) {


        // Banner views register no media view.
        if(!isBanner) {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The registered view is cast to TextView, so ad_headline must be a TextView in both
        // layouts.
        TextView headlineView = (TextView) adView.getHeadlineView();
        // A null asset hides its view.
        headlineView.setText(nativeAd.getHeadline());

        // Body, call to action and advertiser share a rule: a null asset makes the view GONE,
        // otherwise it is made VISIBLE and its text set, so the result does not depend on the
        // layout's default visibility.
        String body = nativeAd.getBody();
        if (body == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            TextView bodyView = (TextView) adView.getBodyView();
            bodyView.setText(nativeAd.getBody());
        }


        String callToAction = nativeAd.getCallToAction();
        if (callToAction == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            // The cast requires ad_call_to_action to be a Button, or a subclass of it, in both
            // layouts.
            Button callToActionView = (Button) adView.getCallToActionView();
            callToActionView.setText(nativeAd.getCallToAction());
        }

        // A null icon hides the icon view; otherwise its drawable is shown.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        String price = nativeAd.getPrice();
        if (price == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.GONE);
            TextView priceView = (TextView) adView.getPriceView();
            priceView.setText(nativeAd.getPrice());
        }

        String store = nativeAd.getStore();
        if (store == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.GONE);
            TextView storeView = (TextView) adView.getStoreView();
            storeView.setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() != null) {
            ((RatingBar)adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
        }

        adView.getStarRatingView().setVisibility(View.GONE);

        String advertiser = nativeAd.getAdvertiser();
        if (advertiser == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            TextView advertiserView = (TextView) adView.getAdvertiserView();
            advertiserView.setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }


    /**
     * Shows the ad cached by an earlier loadANativeAd and then asks for the next, so each call
     * displays the previous load. Example: call 1 finds aNativeLoaded false, hides the container
     * and starts a load; once that load's listener sets aNativeLoaded, call 2 adds
     * aNativeBannerView, clears the flags, and loadANativeAd fetches the ad for call 3.
     */
    public void showANative(Context context, RelativeLayout container) {

        // When the network check or the isANativeShow switch fails, the container is hidden and
        // the cache flags are left alone.
        if (NetworkChecker.instance.isNetworkAvailable(context) && prefs.getBoolean("isANativeShow", false)) {
            // Show the currently loaded native ad
            if (aNativeLoaded) {
                container.removeAllViews();
                if (aNativeBannerView != null) {
                    container.addView(aNativeBannerView);
                }
                container.setVisibility(View.VISIBLE);
                // Clearing aNativeLoaded marks the view as used and reopens loadANativeAd, which
                // requests only while the flag is false.
                aNativeLoaded = false;
                aNativeFailed = false;
            } else {
                // Nothing is cached yet, so the container is hidden until the loaded branch above
                // shows it again.
                container.setBackgroundColor(Color.TRANSPARENT);
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }

            // Preload the next Native Ad
            loadANativeAd(context);

            // aNativeFailed is written by an earlier request's listener; clearing both flags and
            // calling loadANativeAd again starts a second request, as loadANativeAd checks only
            // aNativeLoaded.
            if (aNativeFailed) {
                aNativeLoaded = false;
                aNativeFailed = false;
                loadANativeAd(context);
            }
        } else {
            container.setBackgroundColor(Color.TRANSPARENT);
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Same show-then-preload cycle as showANative, using the isAxNativeShow switch,
     * axNativeBannerView and the Ax flags.
     */
    public void showAxNative(Context context, RelativeLayout container) {
        if (NetworkChecker.instance.isNetworkAvailable(context) && prefs.getBoolean("isAxNativeShow", false)) {
            // Show the currently loaded native ad
            if (axNativeLoaded) {
                container.removeAllViews();
                if (axNativeBannerView != null) {
                    container.addView(axNativeBannerView);
                }
                container.setVisibility(View.VISIBLE);
                // Marks the view as used so loadAxNativeAd may request its replacement.
                axNativeLoaded = false;
                axNativeFailed = false;
            } else {
                container.setBackgroundColor(Color.TRANSPARENT);
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }

            // Preload the next AxNative Ad
            loadAxNativeAd(context);

            // Retries after a failure recorded by an earlier request, in addition to the preload
            // just started.
            if (axNativeFailed) {
                axNativeLoaded = false;
                axNativeFailed = false;
                loadAxNativeAd(context);
            }
        } else {
            container.setBackgroundColor(Color.TRANSPARENT);
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception from dismiss is swallowed, so a call with no dialog, or one already closed,
     * has no visible effect.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests one A interstitial when the network check passes, isAFullShow is true and no load
     * is in progress; the unit id is the AFull preference, else R.string.Ad_full. aFullLoading is
     * set before the asynchronous load and this method clears it only on failure, so after a
     * success later calls request nothing until another path resets it.
     */
    public void loadAFullAd(final Context context) {
        if (NetworkChecker.instance.isNetworkAvailable(context)) {
            if (prefs.getBoolean("isAFullShow", false)) {
                if (!aFullLoading) {
                    aFullLoading = true;
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // The callback subclasses AFullLoadCallback so the AdResetCallback made on
                    // success can get this manager and context from it.
                    com.google.android.gms.ads.interstitial.InterstitialAd.load(context, prefs.getString("AFull", context.getResources().getString(R.string.Ad_full)), adRequest, new AFullLoadCallback(this, context) {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Failure empties the cache and sets aFullFailed, which
                            // scheduleAFullShow and AdFullShowTask turn into a new request.
                            aFullAd = null;
                            aFullLoading = false;
                            aFullFailed = true;
                        }

                        @Override
                        public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                            // AdResetCallback is attached before the ad can be shown.
                            aFullAd = interstitialAd;
                            aFullAd.setFullScreenContentCallback(new AdResetCallback(this));
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads a gms native ad straight into container, with no caching and no in-progress guard, so
     * every call issues a request. On success the ad is inflated from the full or banner layout
     * chosen by isBanner, filled by populateNativeAdView and added to aNativeLayout while
     * aNativeVisible holds; on failure, a disabled isANativeShow switch or no network, the
     * container is emptied and hidden.
     */
    public void loadANative(final Context context, RelativeLayout container, boolean isBanner) {
        // Stored before the checks because the hide branches and the async callbacks read the
        // field, not the parameter.
        aNativeLayout = container;

        if (NetworkChecker.instance.isNetworkAvailable(context)) {
            if (prefs.getBoolean("isANativeShow", false)) {
                String adUnitId = prefs.getString("ANative", context.getResources().getString(R.string.Ad_native));
                AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
                builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad) {
                        // Inflating with a null parent drops the root's layout_ attributes, so
                        // addView later gives the view the container's default params.
                        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (!isBanner) {
                            aNativeView = (NativeAdView) layoutInflater.inflate(R.layout.native_full_ads, null);
                        } else {
                            aNativeView = (NativeAdView) layoutInflater.inflate(R.layout.native_banner_ads, null);
                        }

                        // The same isBanner picks the layout and tells populateNativeAdView
                        // whether to register ad_media, which only the full layout has.
                        populateNativeAdView(AdManager.this, ad, aNativeView, isBanner);
                        aNativeLayout.removeAllViews();
                        aNativeLayout.setBackgroundColor(Color.TRANSPARENT);

                        // Once an earlier failure has cleared aNativeVisible, a successful load
                        // still ends with the container hidden.
                        if(aNativeVisible) {
                            aNativeLayout.addView(aNativeView);
                        } else {
                            aNativeLayout.setBackgroundColor(Color.TRANSPARENT);
                            aNativeLayout.removeAllViews();
                            aNativeLayout.setVisibility(View.GONE);
                        }
                    }

                });
                com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Besides hiding the container, failure clears aNativeVisible for this
                        // manager, which affects later successes too.
                        aNativeVisible = false;
                        aNativeLayout.setBackgroundColor(Color.TRANSPARENT);
                        aNativeLayout.removeAllViews();
                        aNativeLayout.setVisibility(View.GONE);
                    }
                };
                builder.withAdListener(adListener);
                AdLoader adLoader = builder.build();
                AdRequest adRequest = new AdRequest.Builder().build();
                adLoader.loadAd(adRequest);

            } else {
                // Switch off: the container is emptied and hidden without a request.
                aNativeLayout.setBackgroundColor(Color.TRANSPARENT);
                aNativeLayout.removeAllViews();
                aNativeLayout.setVisibility(View.GONE);
            }

        } else {
            aNativeLayout.setBackgroundColor(Color.TRANSPARENT);
            aNativeLayout.removeAllViews();
            aNativeLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Ax twin of loadAFullAd: the switch is isShowAdxFull, the unit id the AdXFull preference or
     * R.string.AdXfull, the guard axFullLoading, and a loaded ad gets AdDismissCallback instead of
     * AdResetCallback.
     */
    public void loadAxFullAd(final Context context) {
        if (NetworkChecker.instance.isNetworkAvailable(context)) {
            if (prefs.getBoolean("isShowAdxFull", false)) {
                if (!axFullLoading) {
                    axFullLoading = true;
                    AdRequest adRequest = new AdRequest.Builder().build();
                    com.google.android.gms.ads.interstitial.InterstitialAd.load(context, prefs.getString("AdXFull", context.getResources().getString(R.string.AdXfull)), adRequest, new AxFullLoadCallback(this, context) {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Failure empties the cache and sets axFullFailed for
                            // scheduleAxFullShow and AxFullShowTask to retry.
                            axFullAd = null;
                            axFullLoading = false;
                            axFullFailed = true;
                        }

                        @Override
                        public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                            axFullAd = interstitialAd;
                            // AdDismissCallback gets this AxFullLoadCallback, which carries the
                            // manager and context.
                            axFullAd.setFullScreenContentCallback(new AdDismissCallback(this));
                        }
                    });
                }
            }
        }
    }

    /**
     * Ax twin of loadANative: the same direct load without caching, with the isAxNativeShow
     * switch, the AxNative preference or R.string.Axnative, axNativeLayout and axNativeVisible.
     */
    public void loadAxNative(final Context context, RelativeLayout container, boolean isBanner) {
        // Stored first for the same reason as in loadANative: callbacks and hide branches read the
        // field.
        axNativeLayout = container;

        if (NetworkChecker.instance.isNetworkAvailable(context)) {
            if (prefs.getBoolean("isAxNativeShow", false)) {
                String adUnitId = prefs.getString("AxNative", context.getResources().getString(R.string.Axnative));
                AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
                builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad) {
                        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (!isBanner) {
                            axNativeView = (NativeAdView) layoutInflater.inflate(R.layout.native_full_ads, null);
                        } else {
                            axNativeView = (NativeAdView) layoutInflater.inflate(R.layout.native_banner_ads, null);
                        }

                        populateNativeAdView(AdManager.this, ad, axNativeView, isBanner);
                        axNativeLayout.removeAllViews();
                        axNativeLayout.setBackgroundColor(Color.TRANSPARENT);

                        if(axNativeVisible) {
                            axNativeLayout.addView(axNativeView);
                        } else {
                            axNativeLayout.setBackgroundColor(Color.TRANSPARENT);
                            axNativeLayout.removeAllViews();
                            axNativeLayout.setVisibility(View.GONE);
                        }
                    }

                });
                com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clears axNativeVisible, so later successes of loadAxNative on this
                        // manager end hidden.
                        axNativeVisible = false;
                        axNativeLayout.setBackgroundColor(Color.TRANSPARENT);
                        axNativeLayout.removeAllViews();
                        axNativeLayout.setVisibility(View.GONE);
                    }
                };
                builder.withAdListener(adListener);
                AdLoader adLoader = builder.build();
                AdRequest adRequest = new AdRequest.Builder().build();
                adLoader.loadAd(adRequest);
            } else {
                axNativeLayout.setBackgroundColor(Color.TRANSPARENT);
                axNativeLayout.removeAllViews();
                axNativeLayout.setVisibility(View.GONE);
            }

        } else {
            axNativeLayout.setBackgroundColor(Color.TRANSPARENT);
            axNativeLayout.removeAllViews();
            axNativeLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Preloads one gms native ad for showANative: on success the view is inflated from
     * native_banner_ads into aNativeBannerView and the listener sets aNativeLoaded. It requests
     * only while aNativeLoaded is false, so an unshown ad is kept until showANative uses it; no
     * flag marks a request in flight, so two calls before the first answer both request.
     */
    public void loadANativeAd(final Context context) {
        if (NetworkChecker.instance.isNetworkAvailable(context)) {
            if (prefs.getBoolean("isANativeShow", false)) {
                if (!aNativeLoaded) {
                    final String adID = prefs.getString("ANative", context.getResources().getString(R.string.Ad_native));

                    AdLoader.Builder builder = new AdLoader.Builder(context, adID);
                    builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad) {
                            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Always the banner layout, so populateNativeAdView is told isBanner
                            // true and skips ad_media.
                            aNativeBannerView = (NativeAdView) layoutInflater.inflate(R.layout.native_banner_ads, null);
                            populateNativeAdView(AdManager.this, ad,  aNativeBannerView, true);
                        }
                    });
                    com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // showANative reads these flags: onAdLoaded() marks the cached view
                            // ready, and onAdFailedToLoad() records a failure for it to retry.
                            aNativeLoaded = false;
                            aNativeFailed = true;
                        }

                        @Override
                        public void onAdLoaded() {
                            aNativeLoaded = true;
                            aNativeFailed = false;
                        }
                    };
                    builder.withAdListener(adListener);
                    AdLoader adLoader = builder.build();
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adLoader.loadAd(adRequest);

                }
            }
        }
    }

    /**
     * Ax twin of loadANativeAd, filling axNativeBannerView and the axNativeLoaded and
     * axNativeFailed flags, with the isAxNativeShow switch and the AxNative preference or
     * R.string.Axnative.
     */
    public void loadAxNativeAd(final Context context) {
        if (NetworkChecker.instance.isNetworkAvailable(context)) {
            if (prefs.getBoolean("isAxNativeShow", false)) {
                if (!axNativeLoaded) {
                    final String adID = prefs.getString("AxNative", context.getResources().getString(R.string.Axnative));

                    AdLoader.Builder builder = new AdLoader.Builder(context, adID);
                    builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad) {
                            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            axNativeBannerView = (NativeAdView) layoutInflater.inflate(R.layout.native_banner_ads, null);
                            populateNativeAdView(AdManager.this, ad,  axNativeBannerView, true);
                        }
                    });
                    com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // The failure flag is read by showAxNative, which clears both flags
                            // and requests again.
                            axNativeLoaded = false;
                            axNativeFailed = true;
                        }

                        @Override
                        public void onAdLoaded() {
                            axNativeLoaded = true;
                            axNativeFailed = false;
                        }
                    };
                    builder.withAdListener(adListener);
                    AdLoader adLoader = builder.build();
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adLoader.loadAd(adRequest);

                }
            }
        }
    }

    /**
     * Makes a new standard-size gms banner on every call and starts its load; the unit id is the
     * ABanner preference or R.string.Ad_banner. This method never adds the view to container: both
     * are handed to BannerLayoutCallback. Switch off or no network empties and hides the
     * container.
     */
    public void loadBanner(final Context context, RelativeLayout container, boolean isTop) {

        if (NetworkChecker.instance.isNetworkAvailable(context)) {
            if (prefs.getBoolean("isABannerShow", false)) {
                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
                final String ad_unit_id = prefs.getString("ABanner", context.getResources().getString(R.string.Ad_banner));
                mAdView.setAdUnitId(ad_unit_id);
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

                AdRequest adRequest = new AdRequest.Builder().build();

                // The listener is set before loadAd so it receives this request's load events.
                mAdView.setAdListener(new BannerLayoutCallback(AdManager.this, container, mAdView));

                mAdView.loadAd(adRequest);

                // RelativeLayout params place the banner at the top or bottom of a RelativeLayout
                // parent, centered horizontally; isTop chooses the edge.
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (isTop) {
                    adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mAdView.setLayoutParams(adParams);
            } else {
                container.setVisibility(View.GONE);
                container.setBackgroundColor(Color.TRANSPARENT);
                container.removeAllViews();
            }
        } else {
            container.setVisibility(View.GONE);
            container.setBackgroundColor(Color.TRANSPARENT);
            container.removeAllViews();

        }
    }

    /**
     * Ax twin of loadBanner: isAxBannerShow switch, AxBanner preference or R.string.Axbanner, and
     * BannerAdHolder instead of BannerLayoutCallback as the listener that receives container and
     * the view.
     */
    public void loadAxBanner(final Context context, RelativeLayout container, boolean isTop) {

        if (NetworkChecker.instance.isNetworkAvailable(context)) {
            if (prefs.getBoolean("isAxBannerShow", false)) {
                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
                final String ad_unit_id = prefs.getString("AxBanner", context.getResources().getString(R.string.Axbanner));
                mAdView.setAdUnitId(ad_unit_id);
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

                AdRequest adRequest = new AdRequest.Builder().build();

                mAdView.setAdListener(new BannerAdHolder(AdManager.this, container, mAdView));

                mAdView.loadAd(adRequest);

                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (isTop) {
                    adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mAdView.setLayoutParams(adParams);
            } else {
                container.setVisibility(View.GONE);
                container.setBackgroundColor(Color.TRANSPARENT);
                container.removeAllViews();
            }
        } else {
            container.setVisibility(View.GONE);
            container.setBackgroundColor(Color.TRANSPARENT);
            container.removeAllViews();

        }
    }

    /**
     * The dialog needs an Activity window. Any exception is swallowed; if show throws,
     * progressDialog still holds the unshown dialog, and setCancelable(true) lets the user close a
     * shown one without dismissProgress.
     */
    public void showProgress( Activity activity, String message) {
        try {
            progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(true);
            progressDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Loads one facebook native banner ad and, on success, renders it at once into
     * fbNativeBannerView with fixed colors, then sets fbNativeBannerLoaded. While that flag is
     * true no request is made, so at most one rendered view waits. Size is fixed here by adSize: a
     * later show with another size shows this view as rendered.
     */
    public void preloadFbNativeBanner(final Context context, final NativeBannerAdView.Type adSize) {
        if (!fbNativeBannerLoaded) {
            if (NetworkChecker.instance.isNetworkAvailable(context)) {
                if (prefs.getBoolean("isFNativeBannerShow", false)) {
                    // Local but captured by the listener, which renders from it once it has
                    // loaded.
                    NativeBannerAd bannerAd = new NativeBannerAd(context, prefs.getString("FNativeBanner", context.getResources().getString(R.string.f_bannernative)));

                    NativeAdListener nativeAdListener = new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Native ad failed to load
                            fbNativeBannerFailed = true;
                            // Loaded is cleared with the failure, so showCachedFbNativeBanner
                            // hides the container and retries.
                            fbNativeBannerLoaded = false;
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes(context)
                                    .setBackgroundColor(Color.WHITE)
                                    .setTitleTextColor(Color.BLACK)
                                    .setDescriptionTextColor(Color.BLACK)
                                    .setButtonColor(Color.BLUE).setButtonTextColor(Color.WHITE);
                            // Rendering uses the preload's context and adSize.
                            fbNativeBannerView = com.facebook.ads.NativeBannerAdView.render(context, bannerAd, adSize, viewAttributes);
                            fbNativeBannerFailed = false;
                            fbNativeBannerLoaded = true;

                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };

                    bannerAd.loadAd(
                            bannerAd.buildLoadAdConfig()
                                    .withAdListener(nativeAdListener)
                                    .build());
                }
            }
        }
    }

    /**
     * Moves the preloaded view into fbBanner and starts the next preload. With nothing cached, the
     * container is hidden until a later call finds a cached view; after a failed load it asks
     * again.
     */
    public void showCachedFbNativeBanner(final Context context, RelativeLayout fbBanner, NativeBannerAdView.Type size, boolean isTop) {
        if (NetworkChecker.instance.isNetworkAvailable(context)) {
            if (prefs.getBoolean("isFNativeBannerShow", false)) {
                if (fbNativeBannerLoaded) {
                    fbBanner.removeAllViews();
                    // Both flags are cleared before the next preload, since preloadFbNativeBanner
                    // returns at once while fbNativeBannerLoaded is true.
                    fbNativeBannerLoaded = false;
                    fbNativeBannerFailed = false;
                    if (fbNativeBannerView != null) {
                        fbBanner.addView(fbNativeBannerView);
                    }
                    fbBanner.setVisibility(View.VISIBLE);
                    // addView into fbBanner gives the view RelativeLayout params, which this cast
                    // needs; the top or bottom rule is then applied through setLayoutParams.
                    RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) fbNativeBannerView.getLayoutParams();
                    if (isTop) {
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else {
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    fbNativeBannerView.setLayoutParams(adParams);
                    // size applies only to this next preload; the view just shown keeps the size
                    // of its own preload.
                    preloadFbNativeBanner(context, size);
                } else {
                    // This branch starts no preload, so a first load must come from a direct
                    // preloadFbNativeBanner call or from the failure retry below.
                    fbBanner.setVisibility(View.GONE);
                }

                // A failure recorded by an earlier request clears both flags and requests again.
                if (fbNativeBannerFailed) {
                    fbNativeBannerLoaded = false;
                    fbNativeBannerFailed = false;
                    preloadFbNativeBanner(context, size);
                }

            } else {
                fbBanner.setVisibility(View.GONE);
            }
        } else {
            fbBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Builds and adds a new facebook banner to fbBanner on every call, then loads it; an error
     * empties and hides the container. Unlike the other show methods, a disabled isFBannerShow
     * switch or no network leaves fbBanner as it is, and any exception during setup is swallowed.
     */
    public void showFbBanner(final Context context, final RelativeLayout fbBanner, boolean isTop, final AdSize adSize) {

        if (NetworkChecker.instance.isNetworkAvailable(context)) {
            if (prefs.getBoolean("isFBannerShow", false)) {
                try {
                    // The banner is created with the application context, not the passed one; its
                    // unit id is the FBanner preference or R.string.f_banner.
                    AdView adView = new AdView(context.getApplicationContext(), prefs.getString("FBanner", context.getResources().getString(R.string.f_banner)), adSize);
                    fbBanner.addView(adView);
                    // addView has just given adView RelativeLayout params, so the cast holds; the
                    // edge rule is added here and applied by setLayoutParams after loadAd.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                    if (isTop) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else {
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }

                    AdListener adListener = new AdListener() {

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // On success only the container background changes, as the view was
                            // added before loading.
                            fbBanner.setBackgroundColor(Color.TRANSPARENT);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            fbBanner.setBackgroundColor(Color.TRANSPARENT);
                            fbBanner.removeAllViews();
                            fbBanner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };

                    adView.loadAd(
                            adView.buildLoadAdConfig()
                                    .withAdListener(adListener)
                                    .build());
                    adView.setLayoutParams(params);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Creates a new facebook interstitial in fbFullAd and loads it, unless fbFullLoading is set;
     * the unit id is the FFull preference or R.string.f_full. fbFullLoading stays true through
     * load and error, and dismissal clears it and calls this method again, so each shown ad is
     * followed by a fresh load.
     */
    public void loadFbInterstitial(final Context context) {
        if (NetworkChecker.instance.isNetworkAvailable(context)) {
            if (this.prefs.getBoolean("isFFullShow", false)) {
                if (!fbFullLoading) {
                    fbFullLoading = true;
                    // The previous fbFullAd is replaced before the new one loads, which is why
                    // FbFullShowTask checks isAdLoaded rather than null.
                    fbFullAd = new InterstitialAd(context, this.prefs.getString("FFull", context.getResources().getString(R.string.f_full)));
                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            fbFullLoading = false;
                            fbFullFailed = false;
                            // The reload after dismissal uses the context this load was started
                            // with.
                            loadFbInterstitial(context);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Error leaves fbFullLoading true, so loadFbInterstitial stays blocked
                            // until scheduleFbFullShow or FbFullShowTask sees fbFullFailed and
                            // resets both flags.
                            fbFullFailed = true;
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            fbFullFailed = false;
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };

                    fbFullAd.loadAd(
                            fbFullAd.buildLoadAdConfig()
                                    .withAdListener(interstitialAdListener)
                                    .build());
                }
            }
        }
    }

    /**
     * Stores the poster that postFbFullShow will post and retries a failed load; when
     * isNetworkAvailable is false, fbFullRunnable keeps its earlier value. Exceptions are
     * swallowed.
     */
    public void scheduleFbFullShow(Activity activity, final Context context) {
        try {
            if (NetworkChecker.instance.isNetworkAvailable(context)) {
                fbFullRunnable = new FbFullShowPoster(this, activity, context);
                if (fbFullFailed) {
                    fbFullLoading = false;
                    fbFullFailed = false;
                    loadFbInterstitial(context);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * No network check here; loadAxFullAd does its own before any retry.
     */
    public void scheduleAxFullShow(Activity activity,final Context context) {
        try {
            // Replaces the runnable on every call, whether or not an ad is cached; AxFullShowTask
            // checks the cache when it runs.
            axFullRunnable = new AxFullShowPoster(this, activity, context);
            if (axFullFailed) {
                axFullLoading = false;
                axFullFailed = false;
                loadAxFullAd(context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as scheduleAxFullShow, for the A interstitial.
     */
    public void scheduleAFullShow(Activity activity,final Context context){
        try {
            aFullRunnable = new AdFullShowPoster(this, activity, context);
            if (aFullFailed) {
                aFullLoading = false;
                aFullFailed = false;
                loadAFullAd(context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts the runnable from the latest scheduleFbFullShow to the main looper after 1 ms, so
     * scheduling must come first. Running there, the poster's runOnUiThread runs its task at once,
     * since the main thread is the UI thread.
     */
    public void postFbFullShow() {
        try {
            fbFullHandler = new Handler(Looper.getMainLooper());
            fbFullHandler.postDelayed(fbFullRunnable, 1);
        } catch (Exception e) {
        }
    }

    /**
     * Same as postFbFullShow, for axFullRunnable; a new Handler is made on each call.
     */
    public void postAxFullShow() {
        try {
            axFullHandler = new Handler(Looper.getMainLooper());
            axFullHandler.postDelayed(axFullRunnable, 1);
        } catch (Exception e) {
        }
    }

    /**
     * Same as postFbFullShow, for aFullRunnable.
     */
    public void postAFullShow() {
        try {
            aFullHandler = new Handler(Looper.getMainLooper());
            aFullHandler.postDelayed(aFullRunnable, 1);
        } catch (Exception e) {
        }
    }

    /**
     * Loads a facebook native ad into fbBanner, rendered by the SDK at full width and 800 pixels
     * high; each call makes a new request. On error the isFailLoad preference picks between hiding
     * the container and loading a gms native ad into it through loadANative with the full layout.
     */
    public void showFbNative(final Context context, final RelativeLayout fbBanner) {
        if (NetworkChecker.instance.isNetworkAvailable(context)) {
            if (prefs.getBoolean("isFNativeShow", false)) {
                // Local but captured by the listener, which renders from it on load.
                NativeAd nativeAd = new NativeAd(context, prefs.getString("FNative", context.getResources().getString(R.string.f_native)));

                // Set a listener to get notified on changes or when the native ad is clicked
                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        // isFailLoad true hands fbBanner to loadANative, which then also stores it
                        // as aNativeLayout.
                        if (prefs.getBoolean("isFailLoad", false)) {
                            loadANative(context, fbBanner, false);
                        } else {
                            fbBanner.setBackgroundColor(Color.TRANSPARENT);
                            fbBanner.removeAllViews();
                            fbBanner.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        fbBanner.removeAllViews();
                        fbBanner.setBackgroundColor(Color.TRANSPARENT);
                        View adView = com.facebook.ads.NativeAdView.render(context, nativeAd);
                        // 800 is in pixels, since layout params take pixel sizes, so the ad's
                        // physical height varies with screen density.
                        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800);
                        fbBanner.addView(adView, adParams);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };

// Initiate a request to load an ad.
                nativeAd.loadAd(
                        nativeAd.buildLoadAdConfig()
                                .withAdListener(nativeAdListener)
                                .build());
            } else {
                fbBanner.setBackgroundColor(Color.TRANSPARENT);
                fbBanner.removeAllViews();
                fbBanner.setVisibility(View.GONE);
            }
        } else {
            fbBanner.setBackgroundColor(Color.TRANSPARENT);
            fbBanner.removeAllViews();
            fbBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Uncached counterpart of showCachedFbNativeBanner: each call loads a new native banner and
     * renders it into fbBanner on success, with the same fixed colors and an edge chosen by isTop.
     * Failure falls back to loadANative with the banner layout when isFailLoad is true.
     */
    public void showFbNativeBanner(final Context context, final RelativeLayout fbBanner, final NativeBannerAdView.Type adSize, final boolean isTop) {
        if (NetworkChecker.instance.isNetworkAvailable(context)) {
            if (prefs.getBoolean("isFNativeBannerShow", false)) {
                NativeBannerAd bannerAd = new NativeBannerAd(context, prefs.getString("FNativeBanner", context.getResources().getString(R.string.f_bannernative)));

                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        if (prefs.getBoolean("isFailLoad", false)) {
                            loadANative(context, fbBanner, true);
                        } else {
                            fbBanner.setBackgroundColor(Color.TRANSPARENT);
                            fbBanner.removeAllViews();
                            fbBanner.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        fbBanner.removeAllViews();
                        fbBanner.setBackgroundColor(Color.TRANSPARENT);
                        NativeAdViewAttributes viewAttributes = new NativeAdViewAttributes(context)
                                .setBackgroundColor(Color.WHITE)
                                .setTitleTextColor(Color.BLACK)
                                .setDescriptionTextColor(Color.BLACK)
                                .setButtonColor(Color.BLUE)
                                .setButtonTextColor(Color.WHITE);
                        View adView = com.facebook.ads.NativeBannerAdView.render(context, bannerAd, adSize, viewAttributes);
                        // addView gives the view RelativeLayout params, which the cast below
                        // needs.
                        fbBanner.addView(adView);
                        RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
                        if (isTop) {
                            adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        } else {
                            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }
                        adView.setLayoutParams(adParams);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                bannerAd.loadAd(
                        bannerAd.buildLoadAdConfig()
                                .withAdListener(nativeAdListener)
                                .build());
            } else {

                // Switch off: the container is emptied and hidden with no request.
                fbBanner.setBackgroundColor(Color.TRANSPARENT);
                fbBanner.removeAllViews();
                fbBanner.setVisibility(View.GONE);

            }
        } else {
            fbBanner.setBackgroundColor(Color.TRANSPARENT);
            fbBanner.removeAllViews();
            fbBanner.setVisibility(View.GONE);

        }
    }

    /**
     * The answer to loadAFullAd. AdResetCallback reaches the manager and the context through it,
     * to load the next ad once the shown one is dismissed.
     */
    public static class AFullLoadCallback extends InterstitialAdLoadCallback {
        public final AdManager adManager;
        public final Context context;

        public AFullLoadCallback(AdManager adManager, Context context) {
            this.adManager = adManager;
            this.context = context;
        }
    }

    /**
     * Same as AFullLoadCallback, for loadAxFullAd and AdDismissCallback.
     */
    public static class AxFullLoadCallback extends InterstitialAdLoadCallback {
        public final AdManager adManager;
        public final Context context;

        public AxFullLoadCallback(AdManager adManager, Context context) {
            this.adManager = adManager;
            this.context = context;
        }
    }

}
