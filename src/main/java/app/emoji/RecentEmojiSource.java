package app.emoji;

/** Source of the recents page; RecentEmojiManager is the one every caller casts to. */
public interface RecentEmojiSource {
}
