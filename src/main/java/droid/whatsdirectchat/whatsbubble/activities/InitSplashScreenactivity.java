/*
 * Shows a splash screen that keeps the display on, optionally posts the package name to a remote
 * config endpoint, and then opens TutorialIntroActivity. The launch is driven by launchRunnable on
 * handler: scheduleLaunch posts it after 3.5 s, and it navigates only if the window has focus when
 * it runs. If focus is absent, it just sets launchDone, and onWindowFocusChanged then starts the
 * tutorial 2 s after focus returns. Back removes whichever launch is pending and closes the
 * screen. preloadChatAds reads the ad choices kept in PREFS_DATA and asks AdManager to preload
 * matching native ads.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeBannerAdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import ads.manager.AdManager;
import ads.manager.NetworkChecker;
import ads.manager.SplashConfigHandler;

import droid.whatsdirectchat.whatsbubble.R;

public class InitSplashScreenactivity extends AppCompatActivity {

    /**
     * Last focus state reported by onWindowFocusChanged; the launch runnable reads it to decide
     * whether to navigate now or defer.
     */
    public boolean windowFocused = false;
    /**
     * Set once the first runnable has run, whether or not it navigated; from then on each regain
     * of focus schedules a 2 s launch.
     */
    public boolean launchDone = false;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public AdManager adHelper;

    /**
     * Created on the thread running onCreate, so both runnables and the focus callback run on that
     * same thread and share the two flags without locking.
     */
    public Handler handler;
    public Runnable launchRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.init_splash_screen_activity_layout);

        prefs = getSharedPreferences("PREFS_DATA", MODE_PRIVATE);
        adHelper = new AdManager(getApplicationContext());
        prefsEditor = prefs.edit();
        handler = new Handler();


        launchRunnable = new Runnable() {
            @Override
            public void run() {

                // When the window lacks focus, for example because a dialog or another app is on
                // top, navigation is left to onWindowFocusChanged.
                if (windowFocused) {
                    Intent i = new Intent(InitSplashScreenactivity.this, TutorialIntroActivity.class);
                    startActivity(i);
                    finish();
                }

                launchDone = true;
            }
        };

        // Offline, the launch is scheduled here directly; online, this method never calls
        // scheduleLaunch, and the launch depends on the SplashConfigHandler built with this
        // activity.
        if (NetworkChecker.instance.isNetworkAvailable(getApplicationContext())) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // The request body carries only the app's package name.
            params.put("PName",getPackageName());
            String fetch1 = getResources().getString(R.string.fetch1);
            // the stored address is padded with filler letters that are stripped here
            fetch1 = "http://" + fetch1.replace("q", "").replace("Q", "").replace("w", "").replace("W", "").replace("x", "").replace("X", "");
            client.post(fetch1,params, new SplashConfigHandler(this));
        } else {
            scheduleLaunch();
        }
    }

    public void scheduleLaunch() {
        // With no focus changes, the tutorial opens about 3.5 s after this call.
        handler.postDelayed(launchRunnable,3500);
    }

    @Override
    public void onBackPressed() {
        try {
            // Removes only the runnable currently held in launchRunnable from the current handler,
            // which is why onWindowFocusChanged replaces both before posting.
            handler.removeCallbacks(launchRunnable);
        }catch (Exception ignored){}
        finish();
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // The flag is added only in onCreate, so after the activity comes back from being stopped
        // the screen may turn off.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        windowFocused = hasFocus;

        // Example: the first launch fires at 3.5 s while a dialog covers the window, so nothing
        // opens; when focus returns, the tutorial opens 2 s later. Losing focus again does not
        // cancel that post.
        if (launchDone && hasFocus) {
            // A launch queued by an earlier regain of focus is replaced, so Back can cancel it.
            handler.removeCallbacks(launchRunnable);
            handler = new Handler();
            launchRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(InitSplashScreenactivity.this, TutorialIntroActivity.class);
                    startActivity(i);
                    finish();
                }
            };

            handler.postDelayed(launchRunnable,2000);
        }
    }

    /**
     * Preloads nothing unless ShowChatAds is "native" or "Native" (default "none"). ChatAd,
     * defaulting to "admob", picks the networks: "tripple" loads all three, "ad-adx" and "ad-fb"
     * load two, and any other value loads none. It uses the passed activity's prefs and adHelper,
     * so that activity's onCreate must already have run.
     */
    public static void preloadChatAds(InitSplashScreenactivity initSplashScreenactivity) {

        if (initSplashScreenactivity.prefs.getString(
                "ShowChatAds", "none"). equals("native")
                    || initSplashScreenactivity.prefs.getString(
                "ShowChatAds", "none"). equals("Native")) {

            if (initSplashScreenactivity.prefs.getString("ChatAd","admob").equals("admob")) {
                initSplashScreenactivity.adHelper.loadANativeAd(initSplashScreenactivity.getApplicationContext());
            }

            if (initSplashScreenactivity.prefs.getString("ChatAd","admob").equals("fb")) {
                initSplashScreenactivity.adHelper.preloadFbNativeBanner(initSplashScreenactivity.getApplicationContext(), NativeBannerAdView.Type.HEIGHT_100);
            }

            if (initSplashScreenactivity.prefs.getString("ChatAd","admob").equals("adx")) {
                initSplashScreenactivity.adHelper.loadAxNativeAd(initSplashScreenactivity.getApplicationContext());
            }

            if (initSplashScreenactivity.prefs.getString("ChatAd","admob").equals("ad-adx")) {
                initSplashScreenactivity.adHelper.loadANativeAd(initSplashScreenactivity.getApplicationContext());
                initSplashScreenactivity.adHelper.loadAxNativeAd(initSplashScreenactivity.getApplicationContext());
            }

            if (initSplashScreenactivity.prefs.getString("ChatAd","admob").equals("ad-fb")) {
                initSplashScreenactivity.adHelper.loadANativeAd(initSplashScreenactivity.getApplicationContext());
                initSplashScreenactivity.adHelper.preloadFbNativeBanner(initSplashScreenactivity.getApplicationContext(), NativeBannerAdView.Type.HEIGHT_100);
            }

            if (initSplashScreenactivity.prefs.getString("ChatAd","admob").equals("tripple")) {
                initSplashScreenactivity.adHelper.loadANativeAd(initSplashScreenactivity.getApplicationContext());
                initSplashScreenactivity.adHelper.loadAxNativeAd(initSplashScreenactivity.getApplicationContext());
                initSplashScreenactivity.adHelper.preloadFbNativeBanner(initSplashScreenactivity.getApplicationContext(), NativeBannerAdView.Type.HEIGHT_100);
            }
        }
    }

}
