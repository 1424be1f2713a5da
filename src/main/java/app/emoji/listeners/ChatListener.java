package app.emoji.listeners;

/** Told by EmojiPopup when the soft keyboard closes, just before the recents are saved. */
public interface ChatListener {
    /** Empty by default: a listener overrides it only when it has something to do then. */
    default void onKeyboardClosed() {
    }
}
