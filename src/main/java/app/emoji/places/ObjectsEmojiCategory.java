package app.emoji.places;

import app.emoji.model.Emoji;
import app.emoji.model.EmojiCategory;

import droid.whatsdirectchat.whatsbubble.R;

/** Keyboard page of objects. Each emoji has its own drawable. */
public final class ObjectsEmojiCategory implements EmojiCategory {

    @Override
    public Emoji[] getEmojis() {
        return new Emoji[]{
                new Emoji("\u231A", R.drawable.emoji_231a), // U+231A watch
                new Emoji("\uD83D\uDCF1", R.drawable.emoji_1f4f1), // U+1F4F1 mobile phone
                new Emoji("\uD83D\uDCA1", R.drawable.emoji_1f4a1)  // U+1F4A1 light bulb
        };
    }
}
