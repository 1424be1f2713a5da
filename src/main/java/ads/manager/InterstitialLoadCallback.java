package ads.manager;

import android.app.Activity;

import c.g.b.a.a.m;
import c.g.b.a.a.q;

import app.notification.bubble.ThemeCheckCallback;
import app.recent.RecentScreen;

public class InterstitialLoadCallback extends c.g.b.a.a.e0.c_2 {
    public final AdManager resourceIds;
    public final ThemeCheckCallback config;
    public final Activity hostActivity;
    public final q request;

    /**
     * config must be a RecentScreen.AdResultCallback; both overrides cast it and would throw
     * ClassCastException otherwise.
     */
    public InterstitialLoadCallback(AdManager adManager, ThemeCheckCallback themeCheckCallback, Activity activity, q request) {
        this.resourceIds = adManager;
        this.config = themeCheckCallback;
        this.hostActivity = activity;
        this.request = request;
    }

    @Override
    public void a(m error) {
        ((RecentScreen.AdResultCallback) this.config).onAdResult(false);
        this.resourceIds.pendingNativeAd = null;
        this.resourceIds.dismissProgress();
    }

    @Override
    public void b(Object obj) {
        // Stored before attaching InterstitialCloseCallback, which resets this same field to null.
        this.resourceIds.pendingNativeAd = (c.g.b.a.a.e0.b_2) obj;
        ((RecentScreen.AdResultCallback) this.config).onAdResult(true);
        this.resourceIds.pendingNativeAd.a(new InterstitialCloseCallback(this));
        if (this.resourceIds.pendingNativeAd != null) {
            // The progress dialog is closed before the call that takes the host activity and
            // request.
            this.resourceIds.dismissProgress();
            this.resourceIds.pendingNativeAd.b(this.hostActivity, this.request);
        }
    }
}
