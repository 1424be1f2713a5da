package app.recent;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bubble.core.ui.hero.manager.BubbleManager;
import app.notification.bubble.ChatStyleStore;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.services.ChatService;
import droid.whatsdirectchat.whatsbubble.services.NotificationListnerServiceRe;

import java.util.ArrayList;
import java.util.List;

/**
 * The list in the recent-chats window ("recenthead" on): the chats whose heads were closed, the
 * latest first. Tapping one gives it its head back and opens its window.
 */
public class RecentChatAdapter extends RecyclerView.Adapter<RecentChatAdapter.RecentHolder> {

    /** Chat keys; ChatService adds a key when its head closes and removes it when it reopens. */
    public static List<String> chatIds = new ArrayList<>();

    public final Context context;
    /** The heads' manager; a tapped chat gets its head back through ChatService.openChatWindow. */
    public final BubbleManager<String> bubbleManager;
    /** recentRoot of recent_chat_view; its card recentMessage frames this list. */
    public final RelativeLayout content;

    public RecentChatAdapter(Context context, BubbleManager<String> bubbleManager, RelativeLayout content) {
        this.context = context;
        this.bubbleManager = bubbleManager;
        this.content = content;
    }

    public int size() {
        return chatIds.size();
    }

    /**
     * null for an index past the end.
     */
    public String getChatId(int i) {
        return i < chatIds.size() ? chatIds.get(i) : null;
    }

    @Override
    public RecentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecentHolder(LayoutInflater.from(context)
                .inflate(R.layout.recent_chat_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecentHolder holder, int position) {
        String key = chatIds.get(position);
        Bitmap icon = NotificationListnerServiceRe.chatService != null
                ? NotificationListnerServiceRe.chatService.iconFor(key) : null;
        if (icon != null) {
            holder.icon.setImageBitmap(icon);
        } else {
            holder.icon.setImageResource(R.drawable.recentcontact);
        }
        // The title is the part after the first '#', cut like the chat window's title.
        String title = key.substring(key.indexOf('#') + 1);
        holder.title.setText(title.length() > 20 ? title.substring(0, 19) + "..." : title);
        holder.app.setImageResource(ChatStyleStore.getAppIconRes(key.substring(0, key.indexOf('#'))));
        holder.itemView.setOnClickListener(new ReopenClick(key));
    }

    @Override
    public int getItemCount() {
        return chatIds.size();
    }

    public class ReopenClick implements View.OnClickListener {
        public final String key;

        public ReopenClick(String key) {
            this.key = key;
        }

        @Override
        public void onClick(View v) {
            chatIds.remove(key);
            notifyDataSetChanged();
            ChatService chatService = NotificationListnerServiceRe.chatService;
            // The recent head's picture and the window's header show one chat less.
            chatService.updateBubbleState("chat#recenttag", "");
            chatService.refreshRecentIcon();
            chatService.openChatWindow(key);
        }
    }

    public static class RecentHolder extends RecyclerView.ViewHolder {
        public final ImageView icon, app;
        public final TextView title;

        public RecentHolder(View row) {
            super(row);
            icon = row.findViewById(R.id.recentItemIcon);
            title = row.findViewById(R.id.recentItemTitle);
            app = row.findViewById(R.id.recentItemApp);
        }
    }
}
