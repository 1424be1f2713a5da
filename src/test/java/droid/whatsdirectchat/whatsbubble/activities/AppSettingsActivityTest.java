package droid.whatsdirectchat.whatsbubble.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.preference.PreferenceManager;

import app.notification.bubble.ChatStyleStore;

import droid.whatsdirectchat.whatsbubble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {

    private static AppSettingsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity.class).putExtra("isFromHome", true);
        return Robolectric.buildActivity(AppSettingsActivity.class, intent).setup().get();
    }

    @Test
    public void changedSliderAndSwitchAreRestoredAndReadByTheChatService() {
        AppSettingsActivity settings = open();
        SeekBar size = settings.findViewById(R.id.seekbar_bubbleSize);
        size.setProgress(90);
        // The value is saved when the finger lifts.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        settings.findViewById(R.id.btnvibrate).performClick();

        AppSettingsActivity reopened = open();
        assertEquals(90, ((SeekBar) reopened.findViewById(R.id.seekbar_bubbleSize)).getProgress());
        assertEquals("90", reopened.bubbleSizeValue.getText().toString());
        assertFalse(((Switch) reopened.findViewById(R.id.switcvibrate)).isChecked());
        // The chat service reads both from the default preferences (ChatService:804, :827).
        assertEquals(90, ChatStyleStore.getBubbleSize(reopened));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(reopened).getBoolean("vibrate", true));
    }
}
