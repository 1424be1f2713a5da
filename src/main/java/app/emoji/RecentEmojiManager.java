package app.emoji;

import android.content.Context;

import app.emoji.model.Emoji;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The recently used emojis. The constructor and each EmojiPopup.show load what
 * EmojiPopup.dismiss wrote (prefs file "emoji-recent-manager", key "recent-emojis",
 * "unicode;timestamp" entries joined by '~'), so a save never drops the recents of another popup.
 */
public final class RecentEmojiManager implements RecentEmojiSource {
    public final Context context;
    public final EmojiList recentEmojis = new EmojiList();

    public RecentEmojiManager(Context context) {
        this.context = context;
        load();
    }

    /** Merges the saved recents into this list; of an emoji in both, the later use stays. */
    public void load() {
        String saved = context.getSharedPreferences("emoji-recent-manager", Context.MODE_PRIVATE)
                .getString("recent-emojis", "");
        if (saved.length() > 0) {
            for (String entry : saved.split("~")) {
                String[] parts = entry.split(";");
                Emoji emoji = EmojiManager.INSTANCE.findEmoji(parts[0]);
                long timestamp = Long.parseLong(parts[1]);
                boolean newer = false;
                for (RecentEmoji recent : recentEmojis) {
                    newer |= recent.emoji.unicode.equals(parts[0]) && recent.timestamp >= timestamp;
                }
                // Emojis that are no longer installed are skipped.
                if (emoji != null && !newer) {
                    recentEmojis.add(emoji, timestamp);
                }
            }
        }
    }

    /** The recent emojis, newest first; an ArrayList, which the recents page relies on. */
    public Collection<Emoji> getRecentEmojis() {
        List<RecentEmoji> sorted = new ArrayList<>(recentEmojis.entries);
        Collections.sort(sorted, new Comparator<RecentEmoji>() {
            @Override
            public int compare(RecentEmoji a, RecentEmoji b) {
                return Long.compare(b.timestamp, a.timestamp);
            }
        });
        ArrayList<Emoji> emojis = new ArrayList<>(sorted.size());
        for (RecentEmoji recent : sorted) {
            emojis.add(recent.emoji);
        }
        return emojis;
    }

    /** One use of an emoji, stamped with the time it was picked. */
    public static class RecentEmoji {
        public final Emoji emoji;
        public final long timestamp;

        public RecentEmoji(Emoji emoji, long timestamp) {
            this.emoji = emoji;
            this.timestamp = timestamp;
        }
    }

    /** The recents in the order they are saved, newest first; each emoji at most once. */
    public static class EmojiList implements Iterable<RecentEmoji> {
        public final List<RecentEmoji> entries = new ArrayList<>();

        public int size() {
            return entries.size();
        }

        /** Puts the emoji first, replacing its earlier entry. */
        public void add(Emoji emoji, long timestamp) {
            for (Iterator<RecentEmoji> it = entries.iterator(); it.hasNext(); ) {
                if (it.next().emoji.unicode.equals(emoji.unicode)) {
                    it.remove();
                }
            }
            entries.add(0, new RecentEmoji(emoji, timestamp));
        }

        @Override
        public Iterator<RecentEmoji> iterator() {
            return entries.iterator();
        }
    }
}
