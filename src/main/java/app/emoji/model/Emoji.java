package app.emoji.model;

/** One emoji: its text, the drawable that shows it and whether the keyboard grid skips it. */
public final class Emoji {
    /** The UTF-16 text of the emoji, at least one char (a flag is two surrogate pairs). */
    public final String unicode;
    /** Drawable resource id shown in the grid and by EmojiSpan. */
    public final int resource;
    /** A hidden emoji is matched in text but not shown in the grid (e.g. a variant of another). */
    public final boolean hidden;

    public Emoji(String unicode, int resource) {
        this(unicode, resource, false);
    }

    public Emoji(String unicode, int resource, boolean hidden) {
        this.unicode = unicode;
        this.resource = resource;
        this.hidden = hidden;
    }
}
