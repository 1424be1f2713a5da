/*
 * Image view that always reports a height equal to its measured width, so it lays out as a square
 * sized by whatever width its parent allows.
 */
package droid.whatsdirectchat.whatsbubble.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class EmojiSquareImageView extends AppCompatImageView {
    public EmojiSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** {@inheritDoc} */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Ensure this image view is always a square.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
