package app.emoji.model;

import android.util.SparseArray;

/**
 * Trie of all installed emojis keyed by UTF-16 char. EmojiManager fills it and does the
 * longest-match lookup; this class only holds the nodes.
 */
public final class EmojiTrie {
    public Node root;

    public static final class Node {
        /** Children keyed by the next char of the emoji text. */
        public final SparseArray<Node> children = new SparseArray<>();
        /** The emoji ending at this node, or null for a node that is only a prefix. */
        public Emoji emoji;

        public Node(Emoji emoji) {
            this.emoji = emoji;
        }
    }
}
