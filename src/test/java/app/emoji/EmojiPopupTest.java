/*
 * Checks EmojiPopup and its EmojiDataView keyboard against an EmojiDataEditText placed in a
 * FrameLayout that is an activity's content. A test opens a popup with show plus a looper idle,
 * reaches a category grid in the pager and clicks its items; after each tap the looper advances
 * one second. Recents are read from EmojiPagerAdapter's recentsPage adapter, across several popups
 * built on the same root and send box.
 */
package app.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.emoji.EmojiDataEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The emoji keyboard on a send box: insert, backspace and the recents page. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPopupTest {
    private FrameLayout root;
    private EmojiDataEditText sendBox;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = new FrameLayout(activity);
        sendBox = new EmojiDataEditText(activity, null);
        root.addView(sendBox);
        activity.setContentView(root);
    }

    /** Shows the keyboard as the emoji button does once the soft keyboard is up. */
    private EmojiDataView open(EmojiPopup popup) {
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.popup.isShowing());
        // The popup's content view is the keyboard itself.
        return (EmojiDataView) popup.popup.getContentView();
    }

    /** Taps the n-th emoji of the people page, the first category page that the pager built. */
    private void tap(EmojiDataView keyboard, int n) {
        // Selecting page 1 without smooth scrolling, then idling, lets the pager build that page's
        // grid.
        keyboard.pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = null;
        // The loop runs backwards and overwrites grid, so the grid kept is the lowest-index child
        // that is not the recents grid.
        for (int i = keyboard.pager.getChildCount() - 1; i >= 0; i--) {
            if (!(keyboard.pager.getChildAt(i) instanceof RecentEmojiGridView)) {
                grid = (GridView) keyboard.pager.getChildAt(i);
            }
        }
        grid.getChildAt(n).performClick();
        // A later tap gets a later timestamp.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void tapInsertsEmojiAsSpanAndBackspaceDeletesIt() {
        sendBox.setText("abcd");
        sendBox.setSelection(1, 3);
        EmojiDataView keyboard = open(new EmojiPopup(root, sendBox, null));

        // Selection 1..3 covers "bc"; the tap replaces it with the emoji's two chars, giving "a",
        // the emoji, "d", and one EmojiSpan from 1 to 3.
        tap(keyboard, 1);

        Editable text = sendBox.getText();
        assertEquals("a\uD83D\uDE00d", text.toString());
        EmojiSpan[] spans = text.getSpans(0, text.length(), EmojiSpan.class);
        assertEquals(1, spans.length);
        assertEquals(R.drawable.emoji_1f600, spans[0].drawableRes);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));

        // Backspace removes the whole span, both chars, leaving "ad".
        keyboard.backspaceButton.performClick();
        assertEquals("ad", sendBox.getText().toString());
    }

    private static EmojiAdapter recents(EmojiDataView keyboard) {
        // The recents page's adapter lists the recently picked emojis, newest at index 0.
        return ((EmojiPagerAdapter) keyboard.pager.getAdapter()).recentsPage.adapter;
    }

    /** Two chats' popups, both built before any pick, share their recents through the save. */
    @Test
    public void pickedEmojisAreOnTheRecentsPageOfTheOtherPopupNewestFirstAndNoneIsLost() {
        // Both popups exist before any pick, so the second can show the picks only by reading what
        // the first saved.
        EmojiPopup first = new EmojiPopup(root, sendBox, null);
        EmojiPopup second = new EmojiPopup(root, sendBox, null);
        EmojiDataView keyboard = open(second);
        second.dismiss();
        keyboard = open(first);
        tap(keyboard, 0); // smiling face
        tap(keyboard, 3); // thumbs up
        tap(keyboard, 0); // smiling face again
        first.dismiss();

        keyboard = open(second);
        // Three taps give two entries: the repeated pick is not duplicated and moves to the front.
        assertEquals(2, recents(keyboard).getCount());
        assertEquals("\u263A", recents(keyboard).getItem(0).unicode);
        assertEquals("\uD83D\uDC4D", recents(keyboard).getItem(1).unicode);
        tap(keyboard, 2); // face with tears of joy
        second.dismiss();

        keyboard = open(new EmojiPopup(root, sendBox, null));
        // A popup built after all picks sees all three, the latest first.
        assertEquals(3, recents(keyboard).getCount());
        assertEquals("\uD83D\uDE02", recents(keyboard).getItem(0).unicode);
    }
}
