/*
 * Checks the supported-apps screen. Of the packages registered in ChatStyleStore, only those also
 * installed are listed, in registration order. Each grid row's checkbox stores that app's enabled
 * flag, and its mute holder opens the theme editor for that package. install() registers a package
 * with Robolectric's package manager.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import app.notification.bubble.ChatStyleStore;

import droid.whatsdirectchat.whatsbubble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SupportAppsActivityTest {

    /** Installs pkg as the system's package manager would list it. */
    public static void install(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void listsInstalledAppsSavesTheirSwitchAndOpensTheThemeEditor() {
        Application app = RuntimeEnvironment.getApplication();
        for (String pkg : new String[]{"com.whatsapp", "org.telegram.messenger", "com.skype.raider"}) {
            // Three packages are registered but only two are installed below, so com.skype.raider
            // must be left out of the list.
            ChatStyleStore.addPackageName(app, pkg);
        }
        install(app, "com.whatsapp");
        install(app, "org.telegram.messenger");

        SupportAppsActivity activity = Robolectric.buildActivity(SupportAppsActivity.class).setup().get();
        // Idling runs the work the activity posted while starting, before the static installedApps
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("com.whatsapp", "org.telegram.messenger"), SupportAppsActivity.installedApps);
        GridView grid = activity.findViewById(R.id.listApplication);
        // Child 1 is the org.telegram.messenger row, because the grid follows the installedApps
        // order.
        View telegram = grid.getChildAt(1);

        telegram.findViewById(R.id.appcheckbox).performClick();
        // Reading with a default of true means a missing key also fails the check, so the click
        // must actually store false under app: plus the package name.
        assertFalse(activity.getSharedPreferences("PREFS_DATA", 0).getBoolean("app: org.telegram.messenger", true));

        telegram.findViewById(R.id.muteholder).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManageChatThemeSettingActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the row's package in the pkg extra, which chooses whose theme it
        // edits.
        assertEquals("org.telegram.messenger", editor.getStringExtra("pkg"));
    }
}
