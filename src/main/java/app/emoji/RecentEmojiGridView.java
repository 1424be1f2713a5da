package app.emoji;

import android.content.Context;

/** The keyboard's first page: the recently used emojis. */
public final class RecentEmojiGridView extends EmojiGridView {
    public RecentEmojiSource recentEmojiSource;

    public RecentEmojiGridView(Context context) {
        super(context);
    }
}
