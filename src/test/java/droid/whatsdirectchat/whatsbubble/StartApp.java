package droid.whatsdirectchat.whatsbubble;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import config.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;

/**
 * Starts the app in its host, Robolectric, the way a phone does: the application (MyApp), then the
 * manifest's launcher activity, then each activity the app starts, with the config stand-in
 * answering the splash screen. The host gives each screen window focus and lets time pass; it
 * taps nothing, so the run ends where the app waits for the user. Each screen reached is written
 * as a PNG to <build dir>/screens/ and printed with its visible texts.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ConfigServer config = null;
        try {
            config = new ConfigServer(ConfigServer.PORT, new File("stubs/config/config.json"));
            config.start();
        } catch (BindException e) {
            System.out.println("Config stand-in already running on port " + ConfigServer.PORT);
        }
        // <build dir>/test-classes/robolectric.properties -> <build dir>/screens
        File screens = new File(new File(StartApp.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile(), "screens");
        screens.mkdirs();

        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int n = 1; intent != null; n++) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            screen.windowFocusChanged(true);
            ShadowLooper.idleMainLooper(100, MILLISECONDS);
            Activity activity = screen.get();
            System.out.println(n + ". " + activity.getClass().getSimpleName());
            printTexts(activity.getWindow().getDecorView());
            write(activity.getWindow().getDecorView(), new File(screens, n + "-" + activity.getClass().getSimpleName() + ".png"));

            // Up to 10 s of app time (and a little real time for the config request) for the next screen.
            intent = null;
            for (int waited = 0; intent == null && waited < 10000; waited += 100) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(100, MILLISECONDS);
                for (Intent started; intent == null && (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
                        intent = started;
                    } else {
                        System.out.println("   starts outside the app: " + started);
                    }
                }
            }
            screen.pause().stop();
            if (activity.isFinishing()) {
                screen.destroy();
            }
        }
        if (config != null) {
            System.out.println("Config stand-in was asked: " + config.lastRequest);
            config.stop();
        }
        System.out.println("Screens written to " + screens);
    }

    static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void write(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
