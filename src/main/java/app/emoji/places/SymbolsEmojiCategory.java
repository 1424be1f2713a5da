package app.emoji.places;

import app.emoji.model.Emoji;
import app.emoji.model.EmojiCategory;

import droid.whatsdirectchat.whatsbubble.R;

/** Keyboard page of symbols. Each emoji has its own drawable. */
public final class SymbolsEmojiCategory implements EmojiCategory {

    @Override
    public Emoji[] getEmojis() {
        return new Emoji[]{
                new Emoji("\u2764", R.drawable.emoji_2764), // U+2764 red heart
                // Hidden: matched in text, shown in the grid as the plain heart above.
                new Emoji("\u2764\uFE0F", R.drawable.emoji_2764, true), // U+2764 U+FE0F red heart, emoji style
                new Emoji("\uD83D\uDCAF", R.drawable.emoji_1f4af), // U+1F4AF hundred points
                new Emoji("\u2714", R.drawable.emoji_2714)  // U+2714 check mark
        };
    }
}
