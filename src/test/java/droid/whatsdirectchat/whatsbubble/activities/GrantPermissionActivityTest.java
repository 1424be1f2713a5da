/*
 * Exercises the permission screen's gate. Start refuses with a toast until both overlay drawing
 * and notification-listener access are granted, then opens the home screen. Each permission switch
 * first shows an explanation dialog whose first button leads to the matching system settings page;
 * the switch then shows the real grant state again once the main looper runs. On a listed
 * manufacturer, a tips switch must also be turned on before start proceeds. Grants are simulated
 * with ShadowSettings and the secure setting that lists enabled notification listeners.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Switch;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import droid.whatsdirectchat.whatsbubble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GrantPermissionActivityTest {

    @Test
    public void startExplainsWhatIsMissingAndOpensHomeOnceGranted() {
        GrantPermissionActivity activity = Robolectric.buildActivity(GrantPermissionActivity.class).setup().get();
        // A fresh Robolectric environment grants neither permission, so start only toasts the
        // description and opens nothing.
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(activity.getString(R.string.grant_permissions_desc), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        // The value is a component name, the package, a slash and the full service class, which
        // the activity must find in this setting to count listener access as granted.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                activity.getPackageName() + "/droid.whatsdirectchat.whatsbubble.services.NotificationListnerServiceRe");
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(HomeFunctionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationSwitchExplainsThenOpensListenerSettingsAndResyncs() {
        GrantPermissionActivity activity = Robolectric.buildActivity(GrantPermissionActivity.class).setup().get();
        Switch notification = activity.findViewById(R.id.switchNotification);
        notification.performClick();
        CFAlertDialog dialog = (CFAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_needed_noti), dialog.titleView.getText().toString());
        // Button index 0 is taken as the allow button, so reordering the dialog's buttons breaks
        // this test.
        dialog.buttons.get(0).performClick(); // ALLOW

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.intent.getAction());
        // The listener settings page is started for a result under request code 80.
        assertEquals(80, settings.requestCode);
        // Access was not granted there, so the switch shows the real state again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notification.isChecked());
    }

    @Test
    public void onAListedBrandStartWaitsForTheTipsWhichTheTipsSwitchShows() {
        // Both permissions are granted before the activity is built, so in this test only the
        // unread tips hold start back.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                RuntimeEnvironment.getApplication().getPackageName() + "/droid.whatsdirectchat.whatsbubble.services.NotificationListnerServiceRe");
        GrantPermissionActivity activity = Robolectric.buildActivity(GrantPermissionActivity.class).setup().get();
        // The manufacturer is checked when the screen opens: the tips panel is shown and its label
        // names the maker.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spacialLayout).getVisibility());
        assertEquals("Xiaomi device detected", ((TextView) activity.findViewById(R.id.textSpacialDevice)).getText().toString());
        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(activity.getString(R.string.grant_permissions_and_user_tips_desc), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.switchUserTips).performClick();
        // The click alone records userTipsRead in PREFS_DATA, before the tips dialog is even
        // closed, and start then proceeds.
        assertTrue(activity.getSharedPreferences("PREFS_DATA", 0).getBoolean("userTipsRead", false));
        CFAlertDialog tips = (CFAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET, tips.params.style);
        assertEquals("Tips for Xiaomi devices", tips.titleView.getText().toString());
        // Index 0 is the done button, which must dismiss the bottom sheet.
        tips.buttons.get(0).performClick(); // DONE
        assertFalse(tips.isShowing());

        activity.findViewById(R.id.btnStart).performClick();
        assertEquals(HomeFunctionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overlayAllowOnADeviceWithoutItsSettingsPageExplainsInsteadOfCrashing() {
        GrantPermissionActivity activity = Robolectric.buildActivity(GrantPermissionActivity.class).setup().get();
        // checkActivities makes startActivity throw when no activity resolves the intent, as on a
        // device without the overlay settings page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.switchOverlay).performClick();
        ((CFAlertDialog) ShadowDialog.getLatestDialog()).buttons.get(0).performClick(); // ALLOW
        // The failed start is caught and turned into this toast instead of a crash.
        assertEquals(activity.getString(R.string.overlay_error_message), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // After the failure the switch is synced back to off, because overlay drawing is still not
        // allowed.
        assertFalse(((Switch) activity.findViewById(R.id.switchOverlay)).isChecked());
    }
}
