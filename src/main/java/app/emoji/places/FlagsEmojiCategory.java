package app.emoji.places;

import app.emoji.model.Emoji;
import app.emoji.model.EmojiCategory;

import droid.whatsdirectchat.whatsbubble.R;

/** Keyboard page of flags. Each emoji has its own drawable. */
public final class FlagsEmojiCategory implements EmojiCategory {

    @Override
    public Emoji[] getEmojis() {
        return new Emoji[]{
                new Emoji("\uD83C\uDDFA\uD83C\uDDF8", R.drawable.emoji_1f1fa_1f1f8), // U+1F1FA U+1F1F8 flag: United States
                new Emoji("\uD83C\uDDEC\uD83C\uDDE7", R.drawable.emoji_1f1ec_1f1e7), // U+1F1EC U+1F1E7 flag: United Kingdom
                new Emoji("\uD83C\uDDEE\uD83C\uDDF3", R.drawable.emoji_1f1ee_1f1f3)  // U+1F1EE U+1F1F3 flag: India
        };
    }
}
