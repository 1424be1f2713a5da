package app.bubble.hero;

import android.view.ViewGroup;

/**
 * Supplies the chat window of a key, put into the hero frame when that head becomes active.
 */
public interface Callback<T> {

    /**
     * Adds the view for key to the container, which the caller has emptied.
     */
    void populate(Object key, ViewGroup container);
}
