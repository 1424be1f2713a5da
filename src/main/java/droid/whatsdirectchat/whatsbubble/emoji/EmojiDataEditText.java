/*
 * Edit field that redraws emoji in its text as images sized by emojiSize. The size comes from a
 * layout attribute or defaults to the text size.
 */
package droid.whatsdirectchat.whatsbubble.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.emoji.EmojiManager;

import app.res.ResourceIds;

public class EmojiDataEditText extends AppCompatEditText {

    public int emojiSize;

    public EmojiDataEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The emoji manager check is skipped in the layout editor preview.
        if (!isInEditMode()) {
            EmojiManager.INSTANCE.checkInstalled();
        }

        if (attrs == null) {
            emojiSize = (int) getTextSize();
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.emojiSizeAttrs);
            try {
                emojiSize = (int) a.getDimension(0, getTextSize());
            } finally {
                a.recycle();
            }
        }

        // important to call this because TextView has already applied the text
        // before the constructor body executes
        setText(getText());
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Runs the replacement directly on the editable buffer after each edit, using the size in
        // effect at that moment, so setEmojiSize affects only later edits.
        EmojiManager.INSTANCE.replaceWithImages(getContext(), getText(), emojiSize);
    }

    public void setEmojiSize(final int emojiSize) {
        this.emojiSize = emojiSize;
    }
}
