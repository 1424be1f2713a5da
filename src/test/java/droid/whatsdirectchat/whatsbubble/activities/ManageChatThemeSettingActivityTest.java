/*
 * Opens the per-package chat theme editor and checks three things. A colour picked for the name
 * bar is written to ChatStyleStore and tinted onto the preview. Reset puts back the package's
 * default top colour. The bubble-style row flips the stored message style and swaps both preview
 * bubbles to the round drawables. The pkg extra chooses whose settings are read and written.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.notification.bubble.ChatStyleStore;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import droid.whatsdirectchat.whatsbubble.R;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ManageChatThemeSettingActivityTest {

    @Test
    public void pickedNameBarColourChangesPreviewAndStoreAndResetRestoresTheDefault() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageChatThemeSettingActivity.class)
                .putExtra("pkg", "com.whatsapp").putExtra("appName", "WhatsApp");
        ManageChatThemeSettingActivity activity = Robolectric.buildActivity(ManageChatThemeSettingActivity.class, intent).setup().get();

        activity.findViewById(R.id.btnNBBgColor).performClick();
        // The colour picker is a fragment, and fragment transactions commit on the main looper, so
        // the looper is idled before the picker is looked up by its NBBgColor tag.
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerDialog picker = (ColorPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("NBBgColor");
        int picked = ContextCompat.getColor(activity, R.color.color7);
        // Picking only sets the selection; it is applied when the positive button is clicked next.
        picker.pick(picked);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(picked, ChatStyleStore.getTopColor(activity, "com.whatsapp"));
        // The preview background gets an SRC_IN filter in the picked colour, so its shape stays
        // and only its colour changes.
        assertEquals(new PorterDuffColorFilter(picked, PorterDuff.Mode.SRC_IN), activity.nbBgColorLayout.getBackground().getColorFilter());
        assertEquals(picked, ViewCompat.getBackgroundTintList(activity.nbBgColorIcon).getDefaultColor());

        activity.findViewById(R.id.btnReset).performClick();
        ((CFAlertDialog) ShadowDialog.getLatestDialog()).buttons.get(0).performClick(); // RESET
        // Reset restores this package's own colour resource, not the picked one.
        assertEquals(ContextCompat.getColor(activity, R.color.top_WhatsApp), ChatStyleStore.getTopColor(activity, "com.whatsapp"));
    }

    @Test
    public void bubbleStyleRowSwitchesTheStoredStyleAndThePreviewBubbles() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageChatThemeSettingActivity.class)
                .putExtra("pkg", "com.whatsapp").putExtra("appName", "WhatsApp");
        ManageChatThemeSettingActivity activity = Robolectric.buildActivity(ManageChatThemeSettingActivity.class, intent).setup().get();
        // A package with no stored style starts with the message style off and the plain incoming
        // bubble.
        assertFalse(ChatStyleStore.isMsgStyle(activity, "com.whatsapp"));
        assertEquals(R.drawable.incoming, shadowOf(activity.leftBubbleLayout.getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.btnCVMsgBgStyle).performClick();
        // The flag is stored in PREFS_DATA under chatViewMsgStyle: followed by the package name.
        assertTrue(activity.getSharedPreferences("PREFS_DATA", 0).getBoolean("chatViewMsgStyle: com.whatsapp", false));
        assertEquals(R.drawable.incoming_round, shadowOf(activity.leftBubbleLayout.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.outgoing_round, shadowOf(activity.rightBubbleLayout.getBackground()).getCreatedFromResId());
    }
}
