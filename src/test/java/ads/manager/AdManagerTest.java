package ads.manager;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.notification.bubble.ChatStyleStore;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.activities.ManageChatThemeSettingActivity;
import droid.whatsdirectchat.whatsbubble.activities.SupportAppsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @After
    public void noFillAndNoCachedAd() {
        MobileAds.fill = false;
        AdManager.aFullAd = null;
        AdManager.aFullLoading = false;
        AdManager.aFullFailed = false;
    }

    @Test
    public void aBannerWithNoFillHidesItsSlotAndTheScreenStaysUsable() {
        Application app = RuntimeEnvironment.getApplication();
        ChatStyleStore.addPackageName(app, "com.whatsapp");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(info);
        app.getSharedPreferences("PREFS_DATA", 0).edit().putBoolean("isABannerShow", true).commit();

        SupportAppsActivity activity = Robolectric.buildActivity(SupportAppsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_container).getVisibility());

        ((GridView) activity.findViewById(R.id.listApplication)).getChildAt(0).findViewById(R.id.muteholder).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManageChatThemeSettingActivity.class.getName(), editor.getComponent().getClassName());
    }

    @Test
    public void aFilledInterstitialIsShownAndReloadedWhenEnded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("PREFS_DATA", 0).edit().putBoolean("isAFullShow", true).commit();
        // The ad cache is static: start from none, whatever another test left.
        noFillAndNoCachedAd();
        MobileAds.fill = true;
        AdManager adManager = new AdManager(activity);

        adManager.loadAFullAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd shown = AdManager.aFullAd;
        assertNotNull(shown);

        adManager.scheduleAFullShow(activity, activity);
        adManager.postAFullShow();
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertSame(shown, FullScreenAd.shown);

        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AdManager.aFullAd);
        assertNotSame(shown, AdManager.aFullAd);
    }
}
