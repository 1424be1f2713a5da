/*
 * Backs an emoji grid with the non-hidden emojis it is given, one ImageView cell per emoji. Each
 * getView call cancels the load task left on a recycled cell and starts a new EmojiImageTask for
 * that emoji's resource. Each cell's click listener passes the emoji at its position to the
 * callback.
 */
package app.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import common.util.EmojiUtils;

import app.emoji.model.Emoji;
import app.emoji.listeners.EmojiSelectCallback;

import droid.whatsdirectchat.whatsbubble.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter to display all possible {@link Emoji}s.
 */
public final class EmojiAdapter extends ArrayAdapter<Emoji> {

    /**
     * Keeps input order and drops every emoji whose hidden flag is set; the list is sized for the
     * case where none are hidden.
     */
    private static List<Emoji> visibleEmojis(Emoji[] emojis) {
        List<Emoji> visibleEmojis = new ArrayList<>(emojis.length);

        for (Emoji emoji : emojis) {
            if (!emoji.hidden) {
                visibleEmojis.add(emoji);
            }
        }

        return visibleEmojis;
    }

    public final EmojiSelectCallback callback;

    public EmojiAdapter(Context context, Emoji[] icons, EmojiSelectCallback callback) {
        super(context, 0, visibleEmojis(icons));
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iconView = (ImageView) convertView;
        if (iconView == null) {
            iconView =
                    (ImageView) LayoutInflater.from(getContext())
                            .inflate(R.layout.emoji_data_item, parent, false);
        }
        // Cleared before the new load so a recycled cell does not keep showing the previous emoji
        // while the task runs.
        iconView.setImageDrawable(null);
        iconView.setOnClickListener(new ItemClickListener(position));
        // The tag holds the task started when this view last showed a position; cancelling it
        // leaves only the current position's task attached.
        final EmojiImageTask previousTask = (EmojiImageTask) iconView.getTag();
        if (previousTask != null) {
            previousTask.cancel(true);
        }
        final EmojiImageTask task = new EmojiImageTask(iconView);
        iconView.setTag(task);
        final Emoji emoji = getItem(position);
        EmojiUtils.checkNotNull(emoji, "emoji == null");
        task.execute(emoji.resource);
        return iconView;
    }

    /** Click listener that triggers the {@link #callback} when clicked. */
    public class ItemClickListener implements View.OnClickListener {
        public final int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // With a null callback, clicks do nothing.
            if (callback != null) {
                ((EmojiPopup.EmojiSelectListener)callback).onEmojiSelected(getItem(position));
            }
        }
    }
}
