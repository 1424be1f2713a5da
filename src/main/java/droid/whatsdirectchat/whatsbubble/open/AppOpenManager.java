package droid.whatsdirectchat.whatsbubble.open;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.base.core.advertising.units.AdUnitIds;

/**
 * Shows an app-open ad each time the app comes to the foreground, that is when its first activity
 * starts after none was started. One ad is loaded ahead; a shown ad is replaced by a new load once
 * it is dismissed, and a foreground with no ad ready only starts a load. It has no switch of its
 * own: it runs from process start.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    public final Application application;
    public final AdUnitIds adUnitIds;
    public final String adUnitId;
    public final AdRequest request;
    public final int orientation;

    public AppOpenAd appOpenAd;
    public boolean loading = false;
    public boolean showing = false;
    /** The activity the ad is shown over: the one started or resumed last. */
    public Activity currentActivity;
    public int startedActivities = 0;

    public AppOpenManager(Application application, AdUnitIds adUnitIds, String adUnitId, AdRequest request, int orientation) {
        this.application = application;
        this.adUnitIds = adUnitIds;
        this.adUnitId = adUnitId;
        this.request = request;
        this.orientation = orientation;
        application.registerActivityLifecycleCallbacks(this);
        loadAd();
    }

    /**
     * Starts a load unless one is running or an ad is already waiting.
     */
    public void loadAd() {
        if (loading || appOpenAd != null) {
            return;
        }
        loading = true;
        AppOpenAd.load(application, adUnitId, request, orientation, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loading = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
            }
        });
    }

    /**
     * Shows the waiting ad over the current activity; with none waiting, a load starts instead.
     */
    public void showAdIfAvailable() {
        if (showing) {
            return;
        }
        if (appOpenAd == null || currentActivity == null) {
            loadAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                showing = false;
                loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                showing = false;
                loadAd();
            }
        });
        showing = true;
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // The first started activity means the app has come to the foreground.
        if (startedActivities++ == 0) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
