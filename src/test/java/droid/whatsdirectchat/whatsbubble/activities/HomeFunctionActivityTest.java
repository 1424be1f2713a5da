/*
 * Checks the home screen. Its service switch stores serviceEnabled in PREFS_DATA, each button and
 * popup menu item starts the expected screen or system action, and back opens an exit dialog whose
 * confirm button finishes the activity. Every test goes through home(), so started() later sees
 * only intents fired by that test's own clicks.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.PopupMenu;
import android.widget.Switch;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.services.NotificationListnerServiceRe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class HomeFunctionActivityTest {

    private HomeFunctionActivity home() {
        // The connected chat service is a static: an earlier test in this process may have left it.
        NotificationListnerServiceRe.chatService = null;
        HomeFunctionActivity activity = Robolectric.buildActivity(HomeFunctionActivity.class).setup().get();
        // With no listener connected yet, home first sends the user to notification access.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        return activity;
    }

    private static String started(HomeFunctionActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An explicit intent is named by its class relative to the package, such as
        // .activities.SupportAppsActivity; an implicit one, such as rate or share, is named by its
        // action.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
    }

    /**
     * Opens the popup from the menu button, calls its click listener with the chosen item and
     * returns the name of what that started.
     */
    private static String menu(HomeFunctionActivity activity, int item) {
        activity.findViewById(R.id.btnMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return started(activity);
    }

    @Test
    public void switchSavesServiceEnabled() {
        HomeFunctionActivity activity = home();
        ((Switch) activity.findViewById(R.id.switchService)).setChecked(true);
        assertTrue(activity.getSharedPreferences("PREFS_DATA", 0).getBoolean("serviceEnabled", false));
    }

    @Test
    public void buttonsAndMenuItemsOpenTheirScreens() {
        HomeFunctionActivity activity = home();
        activity.findViewById(R.id.btnApps).performClick();
        assertEquals(".activities.SupportAppsActivity", started(activity));
        activity.findViewById(R.id.btnRestartService).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started(activity));

        assertEquals(".activities.MyPrivacyPolicyActivity", menu(activity, R.id.privacy));
        assertEquals(Intent.ACTION_VIEW, menu(activity, R.id.rateus));
        // Share wraps its intent in a chooser, so the outermost action read here is
        // ACTION_CHOOSER.
        assertEquals(Intent.ACTION_CHOOSER, menu(activity, R.id.share));
        assertEquals(".activities.AppSettingsActivity", menu(activity, R.id.settings));
        assertEquals(".activities.InformationActivity", menu(activity, R.id.help));
    }

    @Test
    public void backShowsTheExitDialogWhoseExitClosesTheApp() {
        HomeFunctionActivity activity = home();
        // Runs 1500 ms of posted main-looper work first, so anything the screen schedules soon
        // after opening has happened before back is pressed.
        ShadowLooper.idleMainLooper(1500, MILLISECONDS);
        activity.onBackPressed();
        // The exit dialog is read from the activity's own field, since the test has no other
        // handle on it.
        Dialog exit = activity.exitDialog;
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.yess).performClick();
        assertTrue(activity.isFinishing());
    }
}
