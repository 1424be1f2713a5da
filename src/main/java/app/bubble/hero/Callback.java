package app.bubble.hero;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

/**
 * Supplies the views of the heads: the chat window of a key, put into the hero frame when that
 * head becomes active, and the drawable a head shows.
 */
public interface Callback<T> {

    /**
     * Adds the view for key to the container, which the caller has emptied.
     */
    void populate(Object key, ViewGroup container);

    Drawable drawableFor(Object key);
}
