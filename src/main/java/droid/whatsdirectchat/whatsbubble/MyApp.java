/*
 * Runs once at application start to set up process-wide services: the emoji library, OneSignal
 * push, the Google Mobile Ads request configuration, and the static appOpenManager that other code
 * reads through MyApp.
 */
package droid.whatsdirectchat.whatsbubble;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.onesignal.OneSignal;

import app.emoji.EmojiManager;
import app.emoji.places.CategoryBase;
import app.base.core.advertising.units.AdUnitIds;

import droid.whatsdirectchat.whatsbubble.open.AppOpenManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyApp extends Application {

    public static AppOpenManager appOpenManager;
    public SharedPreferences prefs;

    @Override
    public void onCreate() {
        super.onCreate();

        EmojiManager.install(new CategoryBase());
        final OneSignal.Builder notifBuilder = OneSignal.startInit(this);
        // Push messages that arrive while the app is in front are shown as system notifications,
        // and the device unsubscribes once notifications are disabled.
        notifBuilder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        notifBuilder.unsubscribeWhenNotificationsAreDisabled(true);
        notifBuilder.init();
        List<String> testDeviceIds = Arrays.asList();
        ArrayList<String> deviceList = new ArrayList<>();
        deviceList.clear();
        if (testDeviceIds != null) {
            deviceList.addAll(testDeviceIds);
        }
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(deviceList).build());
        prefs = getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        // A unit id stored under AppOpenId in PREFS_DATA takes precedence; without one, the
        // appOpen string resource is used.
        appOpenManager = new AppOpenManager(this, AdUnitIds.INSTANCE, prefs.getString("AppOpenId", getResources().getString(R.string.appOpen)), new AdRequest.Builder().build(), 1);
    }
}
