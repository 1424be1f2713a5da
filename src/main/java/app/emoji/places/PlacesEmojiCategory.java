package app.emoji.places;

import app.emoji.model.Emoji;
import app.emoji.model.EmojiCategory;

import droid.whatsdirectchat.whatsbubble.R;

/** Keyboard page of travel and places. Each emoji has its own drawable. */
public final class PlacesEmojiCategory implements EmojiCategory {

    @Override
    public Emoji[] getEmojis() {
        return new Emoji[]{
                new Emoji("\u2708", R.drawable.emoji_2708), // U+2708 airplane
                new Emoji("\uD83D\uDE97", R.drawable.emoji_1f697), // U+1F697 automobile
                new Emoji("\uD83C\uDFE0", R.drawable.emoji_1f3e0)  // U+1F3E0 house
        };
    }
}
