package app.emoji.places;

/**
 * The emoji data set handed to EmojiManager.install: the eight categories of this package, each
 * emoji drawn by its own drawable emoji_*.
 */
public class CategoryBase {
}
