package app.emoji.model;

/** One page of the emoji keyboard. */
public interface EmojiCategory {
    /** The emojis of this category, never null. */
    Emoji[] getEmojis();
}
