// Stand-in for com.crowdfire.cfalertdialog.CFAlertDialog (CFAlertDialog 1.1.x), which is not
// served here: a real dialog with a title, a message and buttons whose clicks reach their
// listeners. The three styles differ only in where the window sits.
package com.crowdfire.cfalertdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.List;

public class CFAlertDialog extends AppCompatDialog {

    public enum CFAlertStyle {NOTIFICATION, ALERT, BOTTOM_SHEET}

    public enum CFAlertActionStyle {POSITIVE}

    /** JUSTIFIED: the button spans the dialog's width. */
    public enum CFAlertActionAlignment {JUSTIFIED}

    public final Builder params;
    public final TextView titleView;
    public final List<Button> buttons = new ArrayList<>();

    /**
     * Lays out the title, the message and one button per addButton call, in that order. A click
     * calls the button's listener with this dialog and the button's index; it does not dismiss.
     */
    public CFAlertDialog(Context context, Builder params) {
        super(context);
        this.params = params;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setText(params.title);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setVisibility(TextUtils.isEmpty(params.title) ? TextView.GONE : TextView.VISIBLE);
        root.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText(params.message);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        messageView.setVisibility(TextUtils.isEmpty(params.message) ? TextView.GONE : TextView.VISIBLE);
        root.addView(messageView);

        for (final ActionButton action : params.actions) {
            Button button = new Button(context);
            button.setText(action.text);
            // -1 keeps the default colour, as in the library.
            if (action.textColor != -1) {
                button.setTextColor(action.textColor);
            }
            if (action.backgroundColor != -1) {
                button.setBackgroundColor(action.backgroundColor);
            }
            final int index = buttons.size();
            button.setOnClickListener(v -> {
                if (action.listener != null) {
                    action.listener.onClick(CFAlertDialog.this, index);
                }
            });
            root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            buttons.add(button);
        }
        setContentView(root);

        // A notification hangs from the top, a bottom sheet rests on the bottom, an alert is centred.
        Window window = getWindow();
        if (window != null && params.style != CFAlertStyle.ALERT) {
            window.setGravity(params.style == CFAlertStyle.NOTIFICATION ? Gravity.TOP : Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * One button as addButton received it.
     */
    public static class ActionButton {
        public final String text;
        public final int textColor;
        public final int backgroundColor;
        public final DialogInterface.OnClickListener listener;

        public ActionButton(String text, int textColor, int backgroundColor, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
            this.listener = listener;
        }
    }

    public static class Builder {
        public final Context context;
        public CFAlertStyle style = CFAlertStyle.ALERT;
        public CharSequence title;
        public CharSequence message;
        public final List<ActionButton> actions = new ArrayList<>();
        public DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogStyle(CFAlertStyle style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * textColor and backgroundColor of -1 keep the defaults.
         */
        public Builder addButton(String text, int textColor, int backgroundColor, CFAlertActionStyle style,
                                 CFAlertActionAlignment alignment, DialogInterface.OnClickListener listener) {
            actions.add(new ActionButton(text, textColor, backgroundColor, listener));
            return this;
        }

        /**
         * The listener hears every dismissal: a button's, Back, or a tap outside.
         */
        public Builder onDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public CFAlertDialog create() {
            CFAlertDialog dialog = new CFAlertDialog(context, this);
            dialog.setOnDismissListener(onDismissListener);
            return dialog;
        }

        public CFAlertDialog show() {
            CFAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
