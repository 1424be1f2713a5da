/*
 * Runs the splash screen against a local ConfigServer that answers with a file's contents. A valid
 * answer is stored in PREFS_DATA and leads to the intro, and an unreadable answer still leads to
 * the intro while storing nothing. Back with no network finishes the screen without starting
 * anything. The server is stopped after each test so the next one can bind the same fixed port.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import ads.manager.AdManager;
import config.ConfigServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InitSplashScreenactivityTest {
    /**
     * Holds the running server so stopServer can close it; it stays null in a test that never
     * starts one.
     */
    public ConfigServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Starts the config stand-in with the given answer, then the splash screen, which has focus.
     */
    public InitSplashScreenactivity startSplash(File answer) throws IOException {
        server = new ConfigServer(ConfigServer.PORT, answer);
        server.start();
        ActivityController<InitSplashScreenactivity> splash = Robolectric.buildActivity(InitSplashScreenactivity.class).setup();
        // Robolectric's setup does not deliver window focus by itself, so focus is sent here.
        splash.windowFocusChanged(true);
        return splash.get();
    }

    /**
     * Lets time pass until the splash screen starts the next screen. The answer comes on loopj's
     * worker thread, which posts it to the main looper.
     */
    public static Intent nextScreen(InitSplashScreenactivity splash) throws InterruptedException {
        // Up to 200 rounds of 25 ms real sleep give the network thread about 5000 ms. Each round
        // also advances the main looper by 3.5 s so delayed posts fire. peek leaves the intent
        // queued for the call below.
        for (int i = 0; i < 200 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(3500, MILLISECONDS);
        }
        // Gives null if nothing started within the rounds, which then fails the caller on
        // getComponent.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void onlineTheConfigIsStoredAndTheIntroOpens() throws Exception {
        // The interstitial flags are static, so they are reset to let the final check see only
        // this launch's result.
        AdManager.aFullLoading = false;
        AdManager.aFullFailed = false;
        InitSplashScreenactivity splash = startSplash(new File("stubs/config/config.json"));

        assertEquals(TutorialIntroActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        // The app sends its package name in the request body under PName.
        assertEquals("PName=droid.whatsdirectchat.whatsbubble", server.lastRequest);
        SharedPreferences prefs = splash.getSharedPreferences("PREFS_DATA", 0);
        assertTrue(prefs.getBoolean("isAFullShow", false));
        assertEquals("config-admob-full", prefs.getString("AFull", null));
        assertEquals("native", prefs.getString("ShowChatAds", null));
        // The first interstitial was asked for, and the stand-in answered no fill.
        assertTrue(AdManager.aFullFailed);
    }

    @Test
    public void aGarbledAnswerStillOpensTheIntro() throws Exception {
        File answer = File.createTempFile("config", ".json");
        answer.deleteOnExit();
        Files.write(answer.toPath(), "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8));
        InitSplashScreenactivity splash = startSplash(answer);

        assertEquals(TutorialIntroActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        // A body that is not valid configuration leaves no AFull value in preferences.
        assertFalse(splash.getSharedPreferences("PREFS_DATA", 0).contains("AFull"));
    }

    @Test
    public void backCancelsTheLaunchAndFinishes() {
        // No active network is reported, so no config server is started for this test.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<InitSplashScreenactivity> splash = Robolectric.buildActivity(InitSplashScreenactivity.class).setup();
        splash.windowFocusChanged(true);
        splash.get().onBackPressed();
        // Ten seconds of looper time would let any pending launch run, yet none may start after
        // back.
        ShadowLooper.idleMainLooper(10000, MILLISECONDS);

        assertTrue(splash.get().isFinishing());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
