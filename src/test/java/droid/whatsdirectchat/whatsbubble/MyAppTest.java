/*
 * Checks MyApp's work at process start and its app-open ad cycle. Robolectric creates the
 * manifest's application before each test, so the first test only reads what onCreate left in
 * OneSignal.initialized and MyApp.appOpenManager. The second drives an activity through stop and
 * restart so the manager shows its AppOpenAd and loads another, with MobileAds.fill switched on
 * mid-test and reset afterwards.
 */
package droid.whatsdirectchat.whatsbubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.onesignal.OneSignal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @After
    public void noFill() {
        // Fill is static, so it is reset for the next test.
        MobileAds.fill = false;
    }

    @Test
    public void processStartSetsUpPushAndAppOpenAds() {
        // Robolectric has created the manifest's application, so MyApp.onCreate has run.
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertSame(app, OneSignal.initialized.context);
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification, OneSignal.initialized.inFocusDisplaying);
        assertTrue(OneSignal.initialized.unsubscribeWhenNotificationsAreDisabled);
        assertSame(app, MyApp.appOpenManager.application);
        // The ad unit id comes from the appOpen string resource.
        assertEquals(app.getString(R.string.appOpen), MyApp.appOpenManager.adUnitId);
    }

    @Test
    public void anAppOpenAdShowsWhenTheAppComesBackAndIsReloadedWhenEnded() {
        // The load at process start gets no fill; the first start of a screen then loads anew.
        shadowOf(Looper.getMainLooper()).idle();
        // Fill is turned on only after the start-up load has failed.
        MobileAds.fill = true;
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AppOpenAd ad = MyApp.appOpenManager.appOpenAd;
        assertNotNull(ad);

        // Stopping and restarting the screen is the return to the app that brings the ad up.
        screen.pause().stop();
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(ad, FullScreenAd.shown);

        // Dismissing the ad must make the manager load a new, different instance.
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(MyApp.appOpenManager.appOpenAd);
        assertNotSame(ad, MyApp.appOpenManager.appOpenAd);
    }
}
