package app.emoji.listeners;

import app.emoji.model.Emoji;

/** Told when an emoji of the keyboard is tapped. */
public interface EmojiSelectCallback {
    void onEmojiSelected(Emoji emoji);
}
