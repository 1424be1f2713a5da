package app.emoji.places;

import app.emoji.model.Emoji;
import app.emoji.model.EmojiCategory;

import droid.whatsdirectchat.whatsbubble.R;

/** Keyboard page of faces and people. Each emoji has its own drawable. */
public final class PeopleEmojiCategory implements EmojiCategory {

    @Override
    public Emoji[] getEmojis() {
        return new Emoji[]{
                new Emoji("\u263A", R.drawable.emoji_263a), // U+263A smiling face
                new Emoji("\uD83D\uDE00", R.drawable.emoji_1f600), // U+1F600 grinning face
                new Emoji("\uD83D\uDE02", R.drawable.emoji_1f602), // U+1F602 face with tears of joy
                new Emoji("\uD83D\uDC4D", R.drawable.emoji_1f44d)  // U+1F44D thumbs up
        };
    }
}
