/*
 * Checks that EmojiDataTextView keeps the text exactly as given and lays an EmojiSpan over each
 * sequence its data knows, sized to the view's text size, while other characters stay plain.
 */
package droid.whatsdirectchat.whatsbubble.emoji;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;

import androidx.appcompat.app.AppCompatActivity;

import app.emoji.EmojiSpan;

import droid.whatsdirectchat.whatsbubble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiDataTextViewTest {

    @Test
    public void knownEmojiBecomeSpansAndOtherTextStays() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EmojiDataTextView title = new EmojiDataTextView(activity, null);
        // A smiling face, a flag, a check mark that is not in the data and the emoji-style heart.
        String text = "Hi \u263A \uD83C\uDDFA\uD83C\uDDF8 \u2713 \u2764\uFE0F";

        title.setText(text);

        Spanned shown = (Spanned) title.getText();
        assertEquals(text, shown.toString());
        EmojiSpan[] spans = shown.getSpans(0, shown.length(), EmojiSpan.class);
        // Four candidates but three spans: the check mark gets none.
        assertEquals(3, spans.length);
        // Each row is start, end and drawable, in UTF-16 units: "Hi " fills 0 to 2, so the face is
        // 3 to 4, the flag's two surrogate pairs 5 to 9, and the heart with its FE0F selector 12
        // to 14, so the selector falls inside the span.
        int[][] expected = {{3, 4, R.drawable.emoji_263a}, {5, 9, R.drawable.emoji_1f1fa_1f1f8},
                {12, 14, R.drawable.emoji_2764}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], shown.getSpanStart(spans[i]));
            assertEquals(expected[i][1], shown.getSpanEnd(spans[i]));
            assertEquals(expected[i][2], spans[i].drawableRes);
            assertEquals((int) title.getTextSize(), spans[i].size);
        }
    }
}
