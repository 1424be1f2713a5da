package app.emoji.places;

import app.emoji.model.Emoji;
import app.emoji.model.EmojiCategory;

import droid.whatsdirectchat.whatsbubble.R;

/** Keyboard page of animals and nature. Each emoji has its own drawable. */
public final class NatureEmojiCategory implements EmojiCategory {

    @Override
    public Emoji[] getEmojis() {
        return new Emoji[]{
                new Emoji("\u2600", R.drawable.emoji_2600), // U+2600 sun
                new Emoji("\uD83D\uDC36", R.drawable.emoji_1f436), // U+1F436 dog face
                new Emoji("\uD83C\uDF39", R.drawable.emoji_1f339)  // U+1F339 rose
        };
    }
}
