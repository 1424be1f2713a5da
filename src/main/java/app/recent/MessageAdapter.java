package app.recent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.network.AppConfig;
import app.notification.bubble.ChatStyleStore;

import common.util.EmojiUtils;

import droid.whatsdirectchat.whatsbubble.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The message list of one chat window. An incoming message (incoming true) is drawn as a left
 * bubble, with the sender's name in group chats; an outgoing one as a right bubble. Colours and
 * bubble shape come from ChatStyleStore for the chat's app, the time follows "timeFormat" and the
 * text size "fontsize".
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {

    /** The colour resources a sender's name may get; the preview picks from the same list. */
    public static final int[] NAME_COLORS = {R.color.color1, R.color.color2, R.color.color3,
            R.color.color4, R.color.color5, R.color.color6, R.color.color7, R.color.color8,
            R.color.color9, R.color.color10, R.color.color11, R.color.color12, R.color.color13,
            R.color.color14, R.color.color15, R.color.color16, R.color.color17, R.color.color18,
            R.color.color19, R.color.color20, R.color.color21, R.color.color22, R.color.color23,
            R.color.color24, R.color.color25, R.color.color26, R.color.color27, R.color.color28,
            R.color.color29, R.color.color30, R.color.color31, R.color.color32, R.color.color33,
            R.color.color34, R.color.color35, R.color.color36, R.color.color37, R.color.color38,
            R.color.color39, R.color.color40, R.color.color41, R.color.color42, R.color.color43,
            R.color.color44, R.color.color45, R.color.color46, R.color.color47, R.color.color48,
            R.color.color49, R.color.color50};

    public final Context context;
    public final String chatKey;
    /** The app whose theme the rows use, taken from the key as ChatService.createChatView does. */
    public final String appId;
    public List<AppConfig> messages = new ArrayList<>();
    /** Time and text of the last incoming message, so ChatService can drop repeats. */
    public Long lastTimestamp = 0L;
    public String lastText = "";

    public MessageAdapter(Context context, String chatKey) {
        this.context = context;
        this.chatKey = chatKey;
        appId = chatKey.startsWith("wb#") ? chatKey.substring(chatKey.indexOf("#") + 1)
                : chatKey.substring(0, chatKey.indexOf("#"));
    }

    /**
     * null when the chat holds no message yet.
     */
    public AppConfig getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * The colour resource kept for a sender's name in PREFS_DATA; a name seen for the first time
     * gets one of NAME_COLORS at random, saved so it keeps it.
     */
    public static int nameColor(Context context, String name) {
        int color = ChatStyleStore.getPrefInt(context, name);
        if (color == 0) {
            color = NAME_COLORS[new Random().nextInt(NAME_COLORS.length)];
            ChatStyleStore.setPrefInt(context, name, color);
        }
        return color;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(context)
                .inflate(R.layout.chat_message_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        AppConfig message = messages.get(position);
        boolean incoming = message.incoming;
        boolean round = ChatStyleStore.isMsgStyle(context, appId);
        // "hh:mm aaa" gives 03:05 PM; "timeFormat" on gives 15:05.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat(
                ChatStyleStore.isTimeFormat(context) ? "HH:mm" : "hh:mm aaa");
        // "fontsize" adds its value in sp to the default 14sp.
        float textSize = 14 + ChatStyleStore.getFontSize(context);
        holder.leftBubble.setVisibility(incoming ? View.VISIBLE : View.GONE);
        holder.rightBubble.setVisibility(incoming ? View.GONE : View.VISIBLE);
        RelativeLayout bubble = incoming ? holder.leftBubble : holder.rightBubble;
        TextView text = incoming ? holder.leftText : holder.rightText;
        TextView time = incoming ? holder.leftTime : holder.rightTime;
        Drawable background = ContextCompat.getDrawable(context, incoming
                ? (round ? R.drawable.incoming_round : R.drawable.incoming)
                : (round ? R.drawable.outgoing_round : R.drawable.outgoing));
        background.setColorFilter(new PorterDuffColorFilter(incoming
                ? ChatStyleStore.getIncomingBubbleColor(context, appId)
                : ChatStyleStore.getOutgoingBubbleColor(context, appId), PorterDuff.Mode.SRC_IN));
        bubble.setBackground(background);
        // Padding after setBackground, with the same values as the theme editor's preview.
        int[] padding = incoming ? (round ? new int[]{12, 6, 14, 3} : new int[]{15, 5, 12, 9})
                : (round ? new int[]{11, 8, 16, 2} : new int[]{7, 5, 18, 9});
        bubble.setPadding(EmojiUtils.dpToPx(context, padding[0]), EmojiUtils.dpToPx(context, padding[1]),
                EmojiUtils.dpToPx(context, padding[2]), EmojiUtils.dpToPx(context, padding[3]));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        text.setText(message.text);
        text.setTextColor(incoming ? ChatStyleStore.getIncomingTextColor(context, appId)
                : ChatStyleStore.getOutgoingTextColor(context, appId));
        time.setText(formatter.format(new Date(message.timestamp)));
        time.setTextColor(incoming ? ChatStyleStore.getIncomingTimeColor(context, appId)
                : ChatStyleStore.getOutgoingTimeColor(context, appId));
        // Only incoming group messages name their sender.
        if (incoming && message.isGroup != null && message.isGroup) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(message.sender);
            holder.nameText.setTextColor(ContextCompat.getColor(context, nameColor(context, message.sender)));
        } else {
            holder.nameText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class MessageHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout leftBubble, rightBubble;
        public final TextView nameText, leftText, leftTime, rightText, rightTime;

        public MessageHolder(View row) {
            super(row);
            leftBubble = row.findViewById(R.id.leftBubbleBG);
            rightBubble = row.findViewById(R.id.rightBubbleBG);
            nameText = row.findViewById(R.id.leftName);
            leftText = row.findViewById(R.id.leftSingleMessage);
            leftTime = row.findViewById(R.id.leftTimeStamp);
            rightText = row.findViewById(R.id.rightSingleMessage);
            rightTime = row.findViewById(R.id.rightTimeStamp);
        }
    }
}
