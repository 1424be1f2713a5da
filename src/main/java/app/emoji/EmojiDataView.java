package app.emoji;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.emoji.listeners.BackspaceCallback;
import app.emoji.listeners.EmojiSelectCallback;

/**
 * The emoji keyboard: a pager with the recents on page 0 and one page per category after it,
 * above a backspace button.
 */
public final class EmojiDataView extends LinearLayout {
    public final ViewPager pager;
    public final ImageButton backspaceButton;
    /** Set by EmojiPopup after construction, so it is read at click time. */
    public BackspaceCallback backspaceCallback;

    public EmojiDataView(Context context, EmojiSelectCallback callback,
                         RecentEmojiSource recentSource) {
        super(context);
        setOrientation(VERTICAL);
        // The popup's own background is transparent.
        setBackgroundColor(Color.parseColor("#EEEEEE"));

        pager = new ViewPager(context);
        pager.setAdapter(new EmojiPagerAdapter(callback, recentSource));
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        backspaceButton = new ImageButton(context);
        backspaceButton.setImageResource(android.R.drawable.ic_input_delete);
        backspaceButton.setContentDescription("Backspace");
        backspaceButton.setOnClickListener(new BackspaceClick());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END;
        addView(backspaceButton, params);
    }

    /** Hands a backspace tap on to {@link #backspaceCallback}, if one is set. */
    public class BackspaceClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (backspaceCallback != null) {
                backspaceCallback.onBackspace(v);
            }
        }
    }
}
