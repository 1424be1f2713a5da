package app.emoji.places;

import app.emoji.model.Emoji;
import app.emoji.model.EmojiCategory;

import droid.whatsdirectchat.whatsbubble.R;

/** Keyboard page of food and drink. Each emoji has its own drawable. */
public final class FoodEmojiCategory implements EmojiCategory {

    @Override
    public Emoji[] getEmojis() {
        return new Emoji[]{
                new Emoji("\u2615", R.drawable.emoji_2615), // U+2615 hot beverage
                new Emoji("\uD83C\uDF55", R.drawable.emoji_1f355), // U+1F355 pizza
                new Emoji("\uD83C\uDF4E", R.drawable.emoji_1f34e)  // U+1F34E red apple
        };
    }
}
