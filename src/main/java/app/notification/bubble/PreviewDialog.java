package app.notification.bubble;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.network.AppConfig;
import app.recent.MessageAdapter;

import common.util.EmojiUtils;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.services.ChatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The preview of a new message, shown over other apps beside the heads without taking focus:
 * chat title, time, the sender in group chats and the text. ChatService shows it and has HideTask
 * dismiss it after "previewTimeout" seconds; while one is showing, ChatService sets keepOpen and
 * writes the next message into it instead. With "instantReply" on, tapping it opens the chat.
 */
public class PreviewDialog extends Dialog {

    /** The content of the preview on screen, null while none is showing. */
    public static View previewContent;
    /** Set by ChatService while a showing preview takes the next messages; reset when it goes. */
    public static boolean keepOpen = false;
    /** The message ChatService writes into the showing preview. */
    public static List<PreviewDialog> previews = new ArrayList<>();

    public LinearLayout container, header, footer;
    public TextView messageText, timeText, titleText, nameText;
    public SpannableString text;
    public long timestamp;
    public String key;
    public boolean hasName;
    public String name;
    public int[] colors = MessageAdapter.NAME_COLORS;
    public Context appContext;
    public ChatService chatService;
    public HideTask hideTask;
    public Handler handler;
    public long shownAt;

    public PreviewDialog(Context context, String key, AppConfig msg, ChatService chatService) {
        super(context);
        this.key = key;
        this.chatService = chatService;
        appContext = context.getApplicationContext();
        text = new SpannableString(msg.text);
        timestamp = msg.timestamp;
        hasName = msg.isGroup != null && msg.isGroup;
        name = msg.sender;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.preview_dialog);
        container = findViewById(R.id.previewRoot);
        header = findViewById(R.id.previewHeader);
        footer = findViewById(R.id.previewFooter);
        titleText = findViewById(R.id.previewTitle);
        timeText = findViewById(R.id.previewTime);
        nameText = findViewById(R.id.previewName);
        messageText = findViewById(R.id.previewMessage);

        // Title and time as ChatService writes them into a preview that is kept open.
        String title = key.substring(key.indexOf('#') + 1);
        titleText.setText(title.length() > 20 ? title.substring(0, 19) + "..." : title);
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(
                PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("timeFormat", false)
                        ? "HH:mm" : "hh:mm aaa");
        timeText.setText(formatter.format(new Date(timestamp)));
        nameText.setVisibility(hasName ? View.VISIBLE : View.GONE);
        if (hasName) {
            nameText.setText(name);
            nameText.setTextColor(ContextCompat.getColor(appContext, MessageAdapter.nameColor(appContext, name)));
        }
        messageText.setText(text);
        container.setOnClickListener(new PreviewClick());

        // An overlay window: it takes no focus, and touches outside it go to the app below.
        Window window = getWindow();
        window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Beside the minimized stack: left of a head on the right edge, at the stack's height.
        setPosition(new Point(EmojiUtils.dpToPx(appContext, BubbleGridLayout.baseSize + 8),
                appContext.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE)
                        .getInt("lastYPos", EmojiUtils.dpToPx(appContext, 150))));
    }

    /** Widens the preview to dp density-independent pixels, for long messages. */
    public void setWidth(int dp) {
        getWindow().setLayout(EmojiUtils.dpToPx(appContext, dp), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public Point getPosition() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        return new Point(params.x, params.y);
    }

    public void setPosition(Point position) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = position.x;
        params.y = position.y;
        getWindow().setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        previewContent = container;
    }

    /**
     * Also resets keepOpen, so the next message gets a preview of its own, and stops a pending
     * HideTask. A stale dismiss of an earlier preview leaves the showing one's state alone.
     */
    @Override
    public void dismiss() {
        if (handler != null) {
            handler.removeCallbacks(hideTask);
        }
        if (previewContent == container) {
            previewContent = null;
            keepOpen = false;
        }
        super.dismiss();
    }

    public class HideTask implements Runnable {
        @Override
        public void run() {
            container.setVisibility(View.GONE);
            dismiss();
        }
    }

    public class PreviewClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // "instantReply" (default off) turns a tap on the preview into opening the chat.
            if (PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("instantReply", false)) {
                dismiss();
                chatService.openChatWindow(key);
            }
        }
    }
}
