/*
 * Walks a first launch end to end under Robolectric. With no network, the splash opens the intro
 * after its delay. The intro stores the per-app switches and is clicked through its seven pages.
 * With overlay and notification-listener access granted, the permission screen forwards to home. A
 * second intro built afterwards finishes at once and points to the permission screen, so the first
 * run leaves state that later launches read.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;

import app.notification.bubble.ChatStyleStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TutorialIntroActivityTest {

    /** Starts the activity the given one asked for and checks it is the expected screen. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity pops the intent the screen asked for; if nothing was started it
        // returns null and the next line throws a NullPointerException instead of failing with an
        // assertion message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the new screen the extras a real launch would
        // carry.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void firstRunGoesSplashIntroPermissionsHomeAndSecondRunSkipsTheIntro() {
        Application app = RuntimeEnvironment.getApplication();
        // Offline, the splash waits 3.5 s and then opens the intro once its window has focus.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<InitSplashScreenactivity> splash = Robolectric.buildActivity(InitSplashScreenactivity.class).setup();
        splash.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(3500, MILLISECONDS);

        TutorialIntroActivity intro = next(splash.get(), TutorialIntroActivity.class);
        assertEquals(7, intro.pagerAdapter.getCount());
        // The first run seeds the supported apps, with only WhatsApp switched on.
        assertEquals(Arrays.asList("com.whatsapp", "com.whatsapp.w4b", "org.telegram.messenger", "org.telegram.plus",
                "org.thunderdog.challegram", "com.facebook.orca", "com.facebook.mlite", "com.instagram.android",
                "com.skype.raider"), ChatStyleStore.getPackageNameList(intro));
        assertTrue(ChatStyleStore.getPrefBoolean(intro, "app: com.whatsapp"));
        // subList(1, 9) covers every one of the nine packages after the first, so each of those
        // eight must be stored as off.
        for (String pkg : ChatStyleStore.getPackageNameList(intro).subList(1, 9)) {
            assertFalse(pkg, ChatStyleStore.getPrefBoolean(intro, "app: " + pkg));
        }
        // The slide's colour id is resolved before it reaches the window.
        assertEquals(Color.BLACK, intro.getWindow().getStatusBarColor());
        // Six clicks move from page 0 to page 6, the last of the seven, where the button must read
        // DONE.
        for (int i = 0; i < 6; i++) {
            intro.nextButton.performClick();
        }
        assertEquals("DONE", intro.nextButton.getText().toString());
        intro.nextButton.performClick();

        // Both accesses are granted before the permission screen is built, so it goes straight on
        // to home; the listener entry is the app's package, a slash, and the listener service's
        // class name.
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/droid.whatsdirectchat.whatsbubble.services.NotificationListnerServiceRe");
        GrantPermissionActivity permissions = next(intro, GrantPermissionActivity.class);
        next(permissions, HomeFunctionActivity.class);

        // Built with no intent, after the first run has ended; it relies on state that run left
        // behind, so it must stay in the same test.
        TutorialIntroActivity second = Robolectric.buildActivity(TutorialIntroActivity.class).setup().get();
        assertTrue(second.isFinishing());
        assertEquals(GrantPermissionActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
