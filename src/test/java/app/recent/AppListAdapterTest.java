/*
 * Checks the reward gate on the supported-apps grid. With isARewardShow on and the active network
 * reporting internet capability, tapping a tile's muteholder opens a CFAlertDialog whose buttons
 * are matched by their text. tapAndPress returns the dialog so a test can check that it closed;
 * the test then idles the looper and reads the next started activity from the activity's shadow.
 */
package app.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import app.notification.bubble.ChatStyleStore;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.activities.ManageChatThemeSettingActivity;
import droid.whatsdirectchat.whatsbubble.activities.SupportAppsActivity;
import droid.whatsdirectchat.whatsbubble.activities.SupportAppsActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class AppListAdapterTest {

    /**
     * Taps the app's tile and presses the reward dialog's button with the given text.
     */
    public static CFAlertDialog tapAndPress(View tile, String text) {
        tile.findViewById(R.id.muteholder).performClick();
        // The latest dialog Robolectric saw shown is taken as the one the tap opened.
        CFAlertDialog dialog = (CFAlertDialog) ShadowDialog.getLatestDialog();
        // Each button whose text equals text exactly, case included, is clicked; if none matches,
        // nothing is pressed.
        for (Button button : dialog.buttons) {
            if (button.getText().toString().equals(text)) {
                button.performClick();
            }
        }
        return dialog;
    }

    @Test
    public void withTheRewardGateCancelOnlyClosesAndWatchWithNoFillOpensTheThemeEditor() {
        Application app = RuntimeEnvironment.getApplication();
        ChatStyleStore.addPackageName(app, "com.whatsapp");
        SupportAppsActivityTest.install(app, "com.whatsapp");
        app.getSharedPreferences("PREFS_DATA", 0).edit().putBoolean("isARewardShow", true).commit();
        // Online: the screen also asks the active network for internet access.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capability is attached to the active network, so a check for internet on that
        // network succeeds.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        SupportAppsActivity activity = Robolectric.buildActivity(SupportAppsActivity.class).setup().get();
        View tile = ((GridView) activity.findViewById(R.id.listApplication)).getChildAt(0);

        CFAlertDialog dialog = tapAndPress(tile, "CANCEL");
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The same tile is tapped again, opening a new dialog.
        dialog = tapAndPress(tile, "WATCH");
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManageChatThemeSettingActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the tapped app's package in the pkg extra.
        assertEquals("com.whatsapp", editor.getStringExtra("pkg"));
    }
}
