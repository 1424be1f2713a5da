package droid.whatsdirectchat.whatsbubble.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.emoji.EmojiManager;

import app.res.ResourceIds;

/**
 * Text view that converts text to emoji spans at emojiSize whenever text is set.
 */
public class EmojiDataTextView extends AppCompatTextView {

    public int emojiSize;

    public EmojiDataTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            EmojiManager.INSTANCE.checkInstalled();
        }

        if (attrs == null) {
            emojiSize = (int) getTextSize();
        } else {
            // Attribute 0 gives the emoji size and falls back to the text size. The array is
            // recycled even if reading fails.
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

    /**
     * Change the size of emojis in this {@link EmojiDataTextView}.
     *
     * @param emojiSize Size of an emoji in pixels.
     */
    public void setEmojiSize(final int emojiSize) {
        // Text already shown keeps its emoji size until setText is called again.
        this.emojiSize = emojiSize;
    }

    /**
     * The superclass constructor also calls this, while emojiSize is still 0.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null becomes empty text so the builder always has something to wrap.
        if (text == null) {
            text = "";
        }
        // The builder copies the text, so spans are added to the copy and never to the caller's
        // CharSequence.
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        EmojiManager.INSTANCE.replaceWithImages(getContext(), spannable, emojiSize);
        super.setText(spannable, type);
    }
}
