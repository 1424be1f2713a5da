package app.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import common.util.EmojiUtils;

import app.emoji.places.ActivityEmojiCategory;
import app.emoji.places.CategoryBase;
import app.emoji.places.FlagsEmojiCategory;
import app.emoji.places.FoodEmojiCategory;
import app.emoji.places.NatureEmojiCategory;
import app.emoji.places.ObjectsEmojiCategory;
import app.emoji.places.PeopleEmojiCategory;
import app.emoji.places.PlacesEmojiCategory;
import app.emoji.places.SymbolsEmojiCategory;

import app.emoji.model.Emoji;
import app.emoji.model.EmojiCategory;
import app.emoji.model.EmojiTrie;

public final class EmojiManager {
    public static final EmojiManager INSTANCE = new EmojiManager();

    public EmojiCategory[] categories;

    public final EmojiTrie trie = new EmojiTrie();

    /**
     * Rebuilds categories and the trie from scratch, so a second call replaces both. Keys are
     * UTF-16 chars, so an emoji outside the BMP takes two levels.
     */
    public static void install(CategoryBase iconDataProvider) {
        INSTANCE.categories = new EmojiCategory[]{
                new PeopleEmojiCategory(),
                new NatureEmojiCategory(),
                new FoodEmojiCategory(),
                new ActivityEmojiCategory(),
                new PlacesEmojiCategory(),
                new ObjectsEmojiCategory(),
                new SymbolsEmojiCategory(),
                new FlagsEmojiCategory()};
        EmojiUtils.checkNotNull(INSTANCE.categories, "categories == null");

        // Initialize the trie.
        INSTANCE.trie.root = new EmojiTrie.Node(null);
        for (int i = 0; i < INSTANCE.categories.length; i++) {
            EmojiCategory category = INSTANCE.categories[i];
            Emoji[] emojis = category.getEmojis();
            EmojiUtils.checkNotNull(emojis, "emojies == null");

            // An empty unicode string would fail at charAt(-1) below, so every emoji needs at
            // least one char.
            for (Emoji emoji : emojis) {
                String unicode = emoji.unicode;
                EmojiTrie.Node node = INSTANCE.trie.root;
                // Walk down the trie, creating nodes for all but the last char.
                for (int j = 0; j < unicode.length() - 1; j++) {
                    char c = unicode.charAt(j);
                    EmojiTrie.Node child = node.children.get(c, null);
                    if (child == null) {
                        child = new EmojiTrie.Node(null);
                        node.children.put(c, child);
                    }
                    node = child;
                }
                char last = unicode.charAt(unicode.length() - 1);
                EmojiTrie.Node child = node.children.get(last, null);
                // The node may already exist as a prefix of a longer emoji added earlier; then
                // only its emoji is set. A duplicate unicode keeps the last emoji inserted.
                if (child == null) {
                    node.children.put(last, new EmojiTrie.Node(emoji));
                } else {
                    child.emoji = emoji;
                }
            }
        }

    }

    /** Returns the longest emoji at the start of this text, or {@code null} if none exists. */
    public Emoji findEmoji(CharSequence text) {
        checkInstalled();
        EmojiTrie.Node node = trie.root;
        Emoji result = null;
        // Keeps walking past nodes without an emoji so the longest match wins. If both X and XY
        // are emojis, text XYZ returns XY. Empty text returns null.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            node = node.children.get(c, null);
            if (node == null) {
                break;
            }
            Emoji emoji = node.emoji;
            if (emoji != null) {
                result = emoji;
            }
        }
        return result;
    }

    /**
     * Shows the emojis in {@code text} as {@link EmojiSpan}s of {@code emojiSize} pixels, longest
     * match first, and leaves other text alone. The spans set by an earlier call are removed
     * first: the emoji views set their text again once emojiSize is known, and the edit text
     * calls this on every change.
     */
    public void replaceWithImages(Context context, Spannable text, int emojiSize) {
        for (EmojiSpan span : text.getSpans(0, text.length(), EmojiSpan.class)) {
            text.removeSpan(span);
        }
        int i = 0;
        while (i < text.length()) {
            Emoji emoji = findEmoji(text.subSequence(i, text.length()));
            if (emoji == null) {
                i++;
            } else {
                text.setSpan(new EmojiSpan(context, emoji.resource, emojiSize), i,
                        i + emoji.unicode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                i += emoji.unicode.length();
            }
        }
    }

    /** Throws if no {@link #install installed} icon pack was found. */
    public void checkInstalled() {
        if (categories == null) {
            throw new IllegalStateException(
                    "Please install an EmojiDataProvider through the EmojiDataManager.install() method first.");
        }
    }
}
