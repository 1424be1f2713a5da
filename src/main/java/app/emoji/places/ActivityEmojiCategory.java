package app.emoji.places;

import app.emoji.model.Emoji;
import app.emoji.model.EmojiCategory;

import droid.whatsdirectchat.whatsbubble.R;

/** Keyboard page of sports and activities. Each emoji has its own drawable. */
public final class ActivityEmojiCategory implements EmojiCategory {

    @Override
    public Emoji[] getEmojis() {
        return new Emoji[]{
                new Emoji("\u26BD", R.drawable.emoji_26bd), // U+26BD soccer ball
                new Emoji("\uD83C\uDF89", R.drawable.emoji_1f389), // U+1F389 party popper
                new Emoji("\uD83C\uDFC0", R.drawable.emoji_1f3c0)  // U+1F3C0 basketball
        };
    }
}
