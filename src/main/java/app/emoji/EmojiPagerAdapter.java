/*
 * Serves the emoji keyboard pages: page 0 shows recent emojis, and each later page n shows
 * installed category n - 1. Every page is an EmojiGridView whose EmojiAdapter shares one selection
 * callback. The recents page is remembered so that getItemPosition reports it as changed, and
 * destroyItem forgets it when page 0 is removed.
 */
package app.emoji;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.emoji.model.Emoji;
import app.emoji.model.EmojiCategory;
import app.emoji.listeners.EmojiSelectCallback;

import java.util.ArrayList;
import java.util.Collection;

/** {@link PagerAdapter} implementation for emoji keyboard pages. */
public final class EmojiPagerAdapter extends PagerAdapter {
    public final EmojiSelectCallback callback;
    public final RecentEmojiSource recentSource;
    public RecentEmojiGridView recentsPage = null;

    public EmojiPagerAdapter(EmojiSelectCallback callback, RecentEmojiSource
            recentSource) {
        this.callback = callback;
        this.recentSource = recentSource;
    }

    @Override
    public int getCount() {
        EmojiManager.INSTANCE.checkInstalled();
        // Throws through checkInstalled until EmojiManager.install has run; with its eight
        // categories this gives nine pages.
        return EmojiManager.INSTANCE.categories.length + 1 /* For recents. */;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final EmojiGridView view;
        // Display the first page as recents.
        if (position == 0) {
            final RecentEmojiGridView recentEmojiView = new RecentEmojiGridView(container.getContext());
            recentEmojiView.recentEmojiSource = recentSource;
            // Recents are read once here, so this page keeps showing them as they were until the
            // page is rebuilt.
            Collection<Emoji> recentEmojis = ((RecentEmojiManager) recentSource).getRecentEmojis();
            ArrayList<Emoji> recentList = (ArrayList<Emoji>) recentEmojis;
            recentEmojiView.setAdapter(recentEmojiView.adapter = new EmojiAdapter(recentEmojiView.getContext(),
                    recentList.toArray(new Emoji[recentList.size()]), callback));
            this.recentsPage = recentEmojiView;
            view = recentEmojiView;
        } else {
            final EmojiGridView emojiGridView = new EmojiGridView(container.getContext());
            EmojiManager.INSTANCE.checkInstalled();
            // Shifted by one for the recents page: position 1 shows categories[0], and the last
            // position shows the final category.
            EmojiCategory iconCategory = EmojiManager.INSTANCE.categories[position - 1];
            emojiGridView.setAdapter(emojiGridView.adapter = new EmojiAdapter(emojiGridView.getContext(),
                    iconCategory.getEmojis(), callback));
            view = emojiGridView;
        }

        // The view itself is returned as the page key, and isViewFromObject compares against it.
        container.addView(view);
        return view;
    }

    /** The recents page is built again on notifyDataSetChanged, to show the current recents. */
    @Override
    public int getItemPosition(Object object) {
        return object == recentsPage ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

        if (position == 0) {
            // recentsPage tracks only the recents page and is cleared when that page is destroyed.
            this.recentsPage = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
