/*
 * Drives the settings screen under Robolectric, using open() to reopen it and check three things.
 * A changed slider and switch survive a restart and can be read from the default preferences. A
 * native ad chosen through PREFS_DATA flags sits below the last option row and scrolls fully into
 * view. Turning options on by their rows advances the interstitial rotation kept in PREFS_DATA.
 * The fill flags on MobileAds and AdSettings are static, so noFill clears them after every test.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.preference.PreferenceManager;

import ads.manager.AdManagerTest;

import app.notification.bubble.ChatStyleStore;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;

import droid.whatsdirectchat.whatsbubble.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {

    /**
     * Builds the activity with the isFromHome extra through create, start and resume. Each call
     * gives a fresh instance that reads the same preferences, which is how the tests see what the
     * previous instance stored.
     */
    private static AppSettingsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity.class).putExtra("isFromHome", true);
        return Robolectric.buildActivity(AppSettingsActivity.class, intent).setup().get();
    }

    @Test
    public void changedSliderAndSwitchAreRestoredAndReadByTheChatService() {
        AppSettingsActivity settings = open();
        SeekBar size = settings.findViewById(R.id.seekbar_bubbleSize);
        // Setting progress from code stores nothing yet; 90 is later read back from the slider,
        // its label and ChatStyleStore alike.
        size.setProgress(90);
        // The value is saved when the finger lifts.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        // The click goes to the row, not the switch, and one click is expected to leave both the
        // vibrate switch and the stored vibrate value false.
        settings.findViewById(R.id.btnvibrate).performClick();

        AppSettingsActivity reopened = open();
        assertEquals(90, ((SeekBar) reopened.findViewById(R.id.seekbar_bubbleSize)).getProgress());
        // The label beside the slider is filled from the stored size when the screen opens, so it
        // must show the same digits as the slider.
        assertEquals("90", reopened.bubbleSizeValue.getText().toString());
        assertFalse(((Switch) reopened.findViewById(R.id.switcvibrate)).isChecked());
        // The chat service reads both from the default preferences (ChatService:804, :827).
        assertEquals(90, ChatStyleStore.getBubbleSize(reopened));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(reopened).getBoolean("vibrate", true));
    }

    @After
    public void noFill() {
        // These flags are static and outlive a test, so without this reset a later test in the
        // same process would receive filled ads.
        MobileAds.fill = false;
        AdSettings.fill = false;
    }

    /** For the AdMob, AdX and Facebook natives. */
    @Test
    public void aFilledNativeAdFollowsTheLastRowAndShowsInFullAtTheEndOfTheList() {
        MobileAds.fill = true;
        AdSettings.fill = true;
        // All three show flags are switched on in every pass, so only the AllNative source differs
        // between passes; the source name is also each assertion's message, so a failure names the
        // network.
        for (String source : new String[] {"admob", "adx", "fb"}) {
            // commit writes synchronously, so the activity opened next already sees these values.
            RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_DATA", 0).edit().putString("AllNative", source)
                    .putBoolean("isANativeShow", true).putBoolean("isAxNativeShow", true)
                    .putBoolean("isFNativeBannerShow", true).commit();
            AppSettingsActivity settings = open();
            // The checks below compare heights and edges, so the activity is laid out before any
            // view is measured.
            AdManagerTest.layOut(settings);
            ViewGroup ad = settings.findViewById(R.id.ad_container);
            assertTrue(source, ad.getChildAt(0).isShown() && ad.getChildAt(0).getHeight() > 0);
            // No row lies under the ad, wherever the list is scrolled.
            assertTrue(source, ad.getTop() >= settings.findViewById(R.id.btnvibrate).getBottom());

            // The ad container's grandparent is taken to be the scrolling list; the cast fails if
            // that nesting changes.
            ScrollView list = (ScrollView) ad.getParent().getParent();
            // Scrolling past the end clamps at the largest scroll offset, so asking for the ad's
            // bottom lands at the end of the list.
            list.scrollTo(0, ad.getBottom());
            assertTrue(source, list.getScrollY() > 0);
            assertTrue(source, ad.getTop() >= list.getScrollY());
            // For example, with a list 800 high and an ad bottom at 2000, the scroll clamps at
            // 1200, and 1200 plus 800 gives 2000, so the ad ends exactly at the list's end.
            assertEquals(source, list.getScrollY() + list.getHeight(), ad.getBottom());
        }
    }

    /** The "tripple" rotation moves one step for each interstitial shown. */
    @Test
    public void turningAnOptionOnByItsRowShowsOneInterstitialAndToastsOffDisableTheirControls() {
        SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_DATA", 0);
        // AllFull set to tripple makes the interstitial source rotate, and AllFullAdsData holds
        // the source reached after each interstitial.
        data.edit().putString("AllFull", "tripple").commit();
        SharedPreferences.Editor options = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // All five options start off, so every row click below turns one on, which is the case
        // that shows an interstitial.
        for (String option : new String[] {"borderColor", "lastPosition", "toastmsg", "chatHistory", "recenthead"}) {
            options.putBoolean(option, false);
        }
        options.commit();
        AppSettingsActivity settings = open();
        // With toasts off at start, the preview timeout row, its slider and the instant reply
        // switch must all open disabled.
        assertFalse(settings.findViewById(R.id.btnpreviewTimeout).isEnabled());
        assertFalse(settings.findViewById(R.id.seekbar_previewTimeout).isEnabled());
        assertFalse(settings.findViewById(R.id.switchinstantReply).isEnabled());

        // The index wraps with i % 3: clicks 0 to 4 expect adx, fb, admob, adx, fb, so the
        // rotation cycles through three sources starting at adx.
        String[] next = {"adx", "fb", "admob"};
        int[] rows = {R.id.btnborderColor, R.id.btnlastPosition, R.id.btntoastmsg, R.id.btnchatHistory, R.id.btnrecenthead};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(next[i % 3], data.getString("AllFullAdsData", null));
        }
        // The third click turned toastmsg on, which must enable instant reply again.
        assertTrue(settings.findViewById(R.id.switchinstantReply).isEnabled());
    }
}
