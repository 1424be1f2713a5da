/*
 * Tests AdManager's banner, interstitial and native placements, switching each ad network's result
 * with the static MobileAds.fill and AdSettings.fill flags. A test turns a placement on through a
 * PREFS_DATA flag, then idles the main looper so queued load callbacks run before it checks views
 * or AdManager's static cache fields. Those flags and fields are static and outlive a test, so
 * noFillAndNoCachedAd clears them after each test, and tests that need an empty cache also call it
 * first. Layout checks measure the screen at a fixed 480x800 so positions can be compared in
 * pixels.
 */
package ads.manager;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.notification.bubble.ChatStyleStore;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.activities.InformationActivity;
import droid.whatsdirectchat.whatsbubble.activities.ManageChatThemeSettingActivity;
import droid.whatsdirectchat.whatsbubble.activities.SupportAppsActivity;
import droid.whatsdirectchat.whatsbubble.activities.SupportAppsActivityTest;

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
        // Both networks go back to no fill, so a later test's loads fail unless it turns fill on
        // itself.
        MobileAds.fill = false;
        AdSettings.fill = false;
        // Clears the cached interstitial and every load-state flag, so a following test's first
        // load or show sees nothing cached and nothing in progress.
        AdManager.aFullAd = null;
        AdManager.aFullLoading = false;
        AdManager.aFullFailed = false;
        AdManager.aNativeLoaded = false;
        AdManager.aNativeFailed = false;
        AdManager.fbNativeBannerLoaded = false;
        AdManager.fbNativeBannerFailed = false;
    }

    /**
     * Gives the supported-apps screen one app: the package is registered with ChatStyleStore and
     * installed, and both banner placements are enabled. No network's fill is turned on here;
     * commit() writes at once, so an activity built next reads the flags.
     */
    public static void withWhatsAppAndBanners() {
        Application app = RuntimeEnvironment.getApplication();
        ChatStyleStore.addPackageName(app, "com.whatsapp");
        SupportAppsActivityTest.install(app, "com.whatsapp");
        app.getSharedPreferences("PREFS_DATA", 0).edit().putBoolean("isABannerShow", true)
                .putBoolean("isFBannerShow", true).commit();
    }

    /** Runs what the main looper holds, then lays the screen out at 480x800. */
    public static View layOut(Activity activity) {
        // Idling first lets pending load callbacks add the ad view or hide its container before
        // anything is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        // EXACTLY specs force the root to 480x800 whatever the device qualifiers are, so the
        // checks below can treat 800 as the bottom.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    /** At 480x800: the content fills all below the toolbar, the ad its bottom. */
    public static void assertAdOverTheBottomOf(View content, Activity activity) {
        View root = layOut(activity);
        // Positions are taken relative to the root, since the content root need not start at the
        // window's top.
        int[] rootAt = new int[2], contentAt = new int[2], adAt = new int[2];
        root.getLocationInWindow(rootAt);
        content.getLocationInWindow(contentAt);
        // The banner is the container's first child.
        View ad = ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildAt(0);
        ad.getLocationInWindow(adAt);
        // For example, root at window y 50 and content at 162 give contentTop 112, which must
        // equal the toolbar's bottom; a content height of 688 then reaches exactly 800.
        int contentTop = contentAt[1] - rootAt[1];
        assertEquals(activity.findViewById(R.id.toolbar).getBottom(), contentTop);
        assertEquals(800, contentTop + content.getHeight());
        assertTrue(ad.isShown() && ad.getHeight() > 0);
        // The ad's bottom also lands on 800, so it lies over the content's lower part instead of
        // shortening it.
        assertEquals(800, adAt[1] - rootAt[1] + ad.getHeight());
    }

    @Test
    public void aBannerWithNoFillHidesItsSlotAndTheScreenStaysUsable() {
        withWhatsAppAndBanners();

        SupportAppsActivity activity = Robolectric.buildActivity(SupportAppsActivity.class).setup().get();
        // Idling delivers the failed banner loads; the whole container must be GONE rather than an
        // empty strip.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_container).getVisibility());

        ((GridView) activity.findViewById(R.id.listApplication)).getChildAt(0).findViewById(R.id.muteholder).performClick();
        // Tapping the first tile must still open the theme editor while no ad is shown.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManageChatThemeSettingActivity.class.getName(), editor.getComponent().getClassName());
    }

    /** Both kinds of screen: content and ad siblings in a RelativeLayout, or in a FrameLayout. */
    @Test
    public void aFilledBannerShowsAtTheBottomAndTheContentKeepsItsHeight() {
        withWhatsAppAndBanners();
        // Both networks fill, so whichever banner the screen asks for loads.
        MobileAds.fill = true;
        AdSettings.fill = true;

        Activity apps = Robolectric.buildActivity(SupportAppsActivity.class).setup().get();
        assertAdOverTheBottomOf(apps.findViewById(R.id.listApplication), apps);
        Activity help = Robolectric.buildActivity(InformationActivity.class).setup().get();
        // The apps screen's content is the grid itself; on the help screen it is the tips button's
        // grandparent.
        assertAdOverTheBottomOf((View) help.findViewById(R.id.btnViewTips).getParent().getParent(), help);
    }

    @Test
    public void aFilledInterstitialIsShownAndReloadedWhenEnded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Enables the interstitial placement before AdManager is built.
        activity.getSharedPreferences("PREFS_DATA", 0).edit().putBoolean("isAFullShow", true).commit();
        // The ad cache is static: start from none, whatever another test left.
        noFillAndNoCachedAd();
        // Fill is turned on only after the reset, which turns it off.
        MobileAds.fill = true;
        AdManager adManager = new AdManager(activity);

        adManager.loadAFullAd(activity);
        // The load completes through a main-looper callback, so aFullAd is set only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd shown = AdManager.aFullAd;
        assertNotNull(shown);

        // The show is scheduled first, then posted; the looper is advanced 1 ms so the posted show
        // runs.
        adManager.scheduleAFullShow(activity, activity);
        adManager.postAFullShow();
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertSame(shown, FullScreenAd.shown);

        // Dismissing the shown ad must start a new load, so after idling the cache holds a
        // different instance.
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AdManager.aFullAd);
        assertNotSame(shown, AdManager.aFullAd);
    }

    /** A native slot shown while nothing was cached yet, or after a failed load, shows the next one. */
    @Test
    public void aNativeSlotShownBeforeItsAdLoadedShowsItOnTheNextShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("PREFS_DATA", 0).edit().putBoolean("isANativeShow", true)
                .putBoolean("isFNativeBannerShow", true).commit();
        noFillAndNoCachedAd();
        AdManager adManager = new AdManager(activity);

        // Fill is on but nothing is cached yet, so the first showANative hides the slot; the load
        // it leaves running fills the second call.
        MobileAds.fill = true;
        RelativeLayout slot = new RelativeLayout(activity);
        adManager.showANative(activity, slot);
        assertEquals(View.GONE, slot.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        adManager.showANative(activity, slot);
        assertEquals(View.VISIBLE, slot.getVisibility());
        // The shared aNativeBannerView becomes the slot's first child.
        assertSame(AdManager.aNativeBannerView, slot.getChildAt(0));

        // The splash's preload gets no fill; the next show asks again.
        adManager.preloadFbNativeBanner(activity, NativeBannerAdView.Type.HEIGHT_100);
        // AdSettings.fill is still false here, so the preload fails; fill is turned on only
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        AdSettings.fill = true;
        RelativeLayout banner = new RelativeLayout(activity);
        // After the failed preload the first show hides the banner and asks again; the second
        // show, after the idle, finds the new ad.
        adManager.showCachedFbNativeBanner(activity, banner, NativeBannerAdView.Type.HEIGHT_100, false);
        assertEquals(View.GONE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        adManager.showCachedFbNativeBanner(activity, banner, NativeBannerAdView.Type.HEIGHT_100, false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertSame(AdManager.fbNativeBannerView, banner.getChildAt(0));
    }
}
