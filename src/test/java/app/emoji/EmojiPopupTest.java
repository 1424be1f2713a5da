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
        return (EmojiDataView) popup.popup.getContentView();
    }

    /** Taps the n-th emoji of the grid of the given page (0 = recents, 1 = people). */
    private void tap(EmojiDataView keyboard, int page, int n) {
        keyboard.pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) keyboard.pager.getChildAt(page);
        grid.getChildAt(n).performClick();
        // A later tap gets a later timestamp.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void tapInsertsEmojiAsSpanAndBackspaceDeletesIt() {
        sendBox.setText("abcd");
        sendBox.setSelection(1, 3);
        EmojiDataView keyboard = open(new EmojiPopup(root, sendBox, null));

        tap(keyboard, 1, 1);

        Editable text = sendBox.getText();
        assertEquals("a\uD83D\uDE00d", text.toString());
        EmojiSpan[] spans = text.getSpans(0, text.length(), EmojiSpan.class);
        assertEquals(1, spans.length);
        assertEquals(R.drawable.emoji_1f600, spans[0].emojiCodePoint);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));

        keyboard.backspaceButton.performClick();
        assertEquals("ad", sendBox.getText().toString());
    }

    @Test
    public void pickedEmojisAreOnTheRecentsPageOfTheNextPopupNewestFirst() {
        EmojiPopup first = new EmojiPopup(root, sendBox, null);
        EmojiDataView keyboard = open(first);
        tap(keyboard, 1, 0); // smiling face
        tap(keyboard, 1, 3); // thumbs up
        tap(keyboard, 1, 0); // smiling face again
        first.saveRecentEmojis();

        keyboard = open(new EmojiPopup(root, sendBox, null));
        EmojiAdapter recents = ((EmojiPagerAdapter) keyboard.pager.getAdapter()).currentPage.adapter;
        assertEquals(2, recents.getCount());
        assertEquals("\u263A", recents.getItem(0).unicode);
        assertEquals("\uD83D\uDC4D", recents.getItem(1).unicode);
    }
}
