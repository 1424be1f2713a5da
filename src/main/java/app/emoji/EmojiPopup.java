/*
 * Shows the emoji keyboard in a PopupWindow pinned to the bottom of the screen, types selected
 * emojis into the edit text and keeps recent emojis. KeyboardLayoutListener watches the anchor's
 * visible frame. While the soft keyboard is up, it sizes the popup to the keyboard's height and
 * runs a pending show. When the keyboard goes away, it reports to chatListener and calls dismiss.
 * show reloads recents and rebuilds the recents page before displaying; dismiss writes recents to
 * shared preferences.
 */
package app.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.emoji.model.Emoji;
import app.emoji.listeners.BackspaceCallback;
import app.emoji.listeners.ChatListener;
import app.emoji.listeners.EmojiSelectCallback;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.emoji.EmojiDataEditText;

/**
 * A popup that can be used to replace the soft keyboard. After calling {@link #show() show}, the
 * {@link EmojiDataView emoji keyboard} will be displayed until {@link #dismiss()} is called.
 */
public final class EmojiPopup {
    public final Context context;
    public final EmojiDataEditText editText;
    public final PopupWindow popup;
    public final RecentEmojiSource recentProvider;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public final View anchor;
    public boolean emojiKeyboardShown = false;
    /**
     * Reused on every layout pass to receive the anchor window's visible area.
     */
    public Rect visibleFrame;
    /**
     * Keyboard state seen at the last layout pass; only a change from true to false closes the
     * popup.
     */
    public boolean keyboardOpen;
    /**
     * While this is set, the next layout pass that finds the keyboard open calls show and then
     * clears it.
     */
    public boolean showPending;

    public BackspaceCallback backspaceListener;

    public ChatListener chatListener;

    public EmojiPopup(View anchor, EmojiDataEditText emojiEditText,
                      RecentEmojiSource recentProvider) {
        this.visibleFrame = new Rect();
        this.layoutListener = new KeyboardLayoutListener();

        this.context = anchor.getContext();
        this.anchor = anchor;
        this.editText = emojiEditText;
        // A null source falls back to a RecentEmojiManager for this context; the rest of the class
        // casts recentProvider to that type.
        this.recentProvider = recentProvider != null ? recentProvider : new RecentEmojiManager(context);

        popup = new PopupWindow(context);
        popup.setBackgroundDrawable(
                new BitmapDrawable(context.getResources(), (Bitmap) null));

        EmojiDataView keyboard =
                new EmojiDataView(
                        context,
                        new EmojiSelectListener(emojiEditText),
                        this.recentProvider);
        keyboard.backspaceCallback = new BackspaceListener(emojiEditText);
        this.popup.setContentView(keyboard);
        // Keeps the soft keyboard requested visible while the popup is up, because the layout
        // listener measures the keyboard's height to size the popup.
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        final float keyboardHeightPixels =
                context.getResources().getDimension(R.dimen.emoji_keyboard_height);
        // Starting height from the dimension resource; the layout listener replaces it with the
        // measured keyboard height.
        popup.setHeight((int)keyboardHeightPixels);
        popup.setOnDismissListener(new DismissListener());
    }

    public void dismiss() {
        emojiKeyboardShown = false;

        // Unregistering first stops later layout passes from running the keyboard listener once
        // this popup is gone.
        anchor.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        popup.dismiss();

        // Persist recents as "unicode;timestamp" entries joined by '~'.
        RecentEmojiManager recentManager = (RecentEmojiManager) recentProvider;
        // With no recents nothing is written, so any value stored by an earlier save stays as it
        // was.
        if (recentManager.recentEmojis.size() > 0) {
            // The capacity is only a starting guess of five characters per entry; the builder
            // grows as needed.
            StringBuilder builder = new StringBuilder(recentManager.recentEmojis.size() * 5);
            for (RecentEmojiManager.RecentEmoji entry : recentManager.recentEmojis) {
                builder.append(entry.emoji.unicode);
                builder.append(";");
                builder.append(entry.timestamp);
                builder.append("~");
            }
            // Drops the trailing separator: entries A at 10 and B at 20 build A;10~B;20~, which is
            // stored as A;10~B;20.
            builder.setLength(builder.length() - 1);
            // apply() writes to disk asynchronously.
            recentManager.context.getSharedPreferences("emoji-recent-manager", Context.MODE_PRIVATE).edit()
                    .putString("recent-emojis", builder.toString()).apply();
        }
    }

    /**
     * Reloading recents and then notifying the pager makes getItemPosition report the recents page
     * as gone. The page is therefore built again from the fresh list before the popup appears.
     */
    public void show() {
        // Another chat's popup may have saved recents since this one was built.
        ((RecentEmojiManager) recentProvider).load();
        ((EmojiDataView) popup.getContentView()).pager.getAdapter().notifyDataSetChanged();
        final Point location = getPopupLocation();

        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, location.x, location.y);
        popup.getContentView().post(new PopupLocationUpdater(popup, location));
    }

    /**
     * Places the popup's top-left so that its bottom meets the screen bottom: a 1920-pixel-tall
     * screen and a 760-pixel popup give (0, 1160).
     */
    private Point getPopupLocation() {
        final Point screenSize = new Point();
        final WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();

        display.getSize(screenSize);

        final int dx = 0;
        final int dy = screenSize.y - popup.getHeight();
        return new Point(dx, dy);
    }

    /**
     * Registered in the constructor. It does nothing, so a dismissal that does not go through
     * dismiss() saves no recents.
     */
    public class DismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Nothing to do when the popup is dismissed.
        }
    }


    /** Emoji selection listener. Listens for clicks on buttons in the {@link EmojiDataView}. */
    public class EmojiSelectListener implements EmojiSelectCallback {
        public final EmojiDataEditText editText;

        public EmojiSelectListener(EmojiDataEditText editText)
        {
            this.editText = editText;
        }

        @Override
        public void onEmojiSelected(final Emoji emoji) {
            if (emoji != null) {
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();
                if (selectionStart < 0) {
                    editText.append(emoji.unicode);
                } else {
                    Editable text = editText.getText();
                    int start = Math.min(selectionStart, selectionEnd);
                    int end = Math.max(selectionStart, selectionEnd);
                    String unicode = emoji.unicode;
                    text.replace(start, end, unicode, 0, unicode.length());
                }
            }

            // Recorded with the current time, which dismiss writes out as the timestamp.
            RecentEmojiManager.EmojiList recents = ((RecentEmojiManager) recentProvider).recentEmojis;
            recents.add(emoji, System.currentTimeMillis());
        }
    }


    /**
     * Backspace click listener. Listens for clicks on buttons in the {@link
     * EmojiDataView} of the {@link #popup}.
     */
    public class BackspaceListener implements BackspaceCallback {

        public final EmojiDataEditText editText;

        public BackspaceListener(EmojiDataEditText emojiEditText) {
            this.editText = emojiEditText;
        }

        /**
         * Sends a single key-down DEL event so the edit text handles it as a backspace key press,
         * then tells any registered backspaceListener.
         */
        @Override  public void onBackspace(View backspace) {
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    6);
            editText.dispatchKeyEvent(event);

            if (backspaceListener != null) {
                backspaceListener.onBackspace(backspace);
            }
        }
    }

    /**
     * Layout listener for the popup's parent view. Follows the soft keyboard's height and closes
     * the popup once the keyboard is hidden.
     */
    public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Keyboard height is estimated as screen height minus visible frame height minus the
            // status bar, for example 1920 - 1100 - 60 = 760 pixels. Above 100dp (300 pixels at
            // density 3), the keyboard counts as open.
            anchor.getWindowVisibleDisplayFrame(visibleFrame);
            final DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            int frameHeight = visibleFrame.bottom - visibleFrame.top;
            int heightDifference = screenHeight - frameHeight;  // the space where keyboard is expected
            int resourceId = context.getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the system dimension is not found, and then no status
            // bar height is subtracted.
            if (resourceId > 0) {
                int statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                heightDifference -= statusBarHeight;
            }

            boolean thresholdIsExceeded =
                    heightDifference > (int) (100 * context.getResources().getDisplayMetrics().density);

            if (thresholdIsExceeded) {
                // The popup takes the measured keyboard height, so getPopupLocation places it that
                // far above the screen bottom.
                popup.setHeight(heightDifference);
                popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
                boolean wasKeyboardOpen = keyboardOpen;
                keyboardOpen = true;
                // show() runs only while showPending is set, and clearing it keeps later layouts from
                // showing the popup again.
                if (showPending) {
                    show();
                    showPending = false;
                }
                // Returning here keeps an open keyboard from reaching the close handling below.
                return;
            }

            // Only the open-to-closed transition notifies chatListener and saves; dismiss
            // also closes the popup and removes this listener.
            if (keyboardOpen) {
                keyboardOpen = false;

                if (chatListener != null) {
                    chatListener.onKeyboardClosed();
                }

                // dismiss also saves recents, so they are written each time the keyboard closes.
                dismiss();
            }
        }
    }
}
