package app.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.appcompat.content.res.AppCompatResources;

import common.util.EmojiUtils;

/**
 * A span {@link DynamicDrawableSpan} that replaces the Emoji text with a specific drawable.
 */
public final class EmojiSpan extends DynamicDrawableSpan {
    public final Context context;
    public final int drawableRes;
    public final int size;
    public Drawable cachedDrawable;

    public EmojiSpan(Context context, int drawableRes, int size) {
        this.context = context;
        this.drawableRes = drawableRes;
        this.size = size;
    }

    /**
     * Loaded once and cached; drawableRes is passed as a drawable resource id. Bounds are set
     * once to a size-by-size square, since the same instance is returned on every call.
     */
    @Override  public Drawable getDrawable() {
        if (cachedDrawable == null) {
            Drawable emojiDrawable = AppCompatResources.getDrawable(context, drawableRes);
            EmojiUtils.checkNotNull(emojiDrawable, "emoji drawable == null");
            cachedDrawable = emojiDrawable;
            cachedDrawable.setBounds(0, 0, size, size);
        }
        return cachedDrawable;
    }
}
