package droid.whatsdirectchat.whatsbubble.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.notification.bubble.NotificationCache;
import app.notification.bubble.PreviewDialog;
import app.recent.RecentChatAdapter;

import droid.whatsdirectchat.whatsbubble.R;

import java.util.concurrent.TimeUnit;

/**
 * Starts the listener the way the system does, bound to a real ChatService, and posts
 * notifications to it. The static state the app keeps across services is reset first.
 */
public class ChatFixture {
    public final Application app = RuntimeEnvironment.getApplication();
    public ChatService chat;
    public NotificationListnerServiceRe listener;

    public ChatFixture() {
        NotificationCache.notificationKeys.clear();
        NotificationCache.readIntents.clear();
        NotificationCache.contentIntents.clear();
        NotificationCache.replyIntents.clear();
        NotificationCache.remoteInputs.clear();
        NotificationCache.bundles.clear();
        RecentChatAdapter.chatIds.clear();
        PreviewDialog.keepOpen = false;
        NotificationListnerServiceRe.chatService = null;
        app.getSharedPreferences("PREFS_DATA", 0).edit().putBoolean("serviceEnabled", true).commit();
    }

    /** Creates both services; the system hands the listener ChatService's binder. */
    public ChatFixture start() {
        chat = Robolectric.buildService(ChatService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ChatService.class), chat.onBind(null));
        listener = Robolectric.buildService(NotificationListnerServiceRe.class).create().get();
        settle();
        return this;
    }

    /** The receiver registered with the shared LocalBroadcastManager must not outlive the test. */
    public void stop() {
        if (listener != null) {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(listener.messageReceiver);
        }
        if (chat != null && chat.previewDialog != null && chat.previewDialog.isShowing()) {
            chat.previewDialog.dismiss();
        }
    }

    public static void settle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    public static NotificationCompat.Builder message(String title, String text, long when) {
        return new NotificationCompat.Builder(RuntimeEnvironment.getApplication(), "chats")
                .setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text)
                .setWhen(when);
    }

    /** A reply action as the messaging apps add it: RemoteInput "reply_text", broadcast "reply". */
    public NotificationCompat.Builder withReply(NotificationCompat.Builder b) {
        PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent("reply"), PendingIntent.FLAG_MUTABLE);
        return b.addAction(new NotificationCompat.Action.Builder(0, "Reply", reply)
                .addRemoteInput(new androidx.core.app.RemoteInput.Builder("reply_text").build()).build());
    }

    public void post(String pkg, NotificationCompat.Builder b) {
        Notification n = b.build();
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, 0,
                n, Process.myUserHandle(), System.currentTimeMillis()));
        settle();
    }

    public View window(String key) {
        return chat.viewsByKey.get(key);
    }

    /** Lays a list out at the given height, as its window does, so its rows are bound. */
    public static void lay(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    /** Lays the chat's message list out and returns row i. */
    public View row(String key, int i) {
        RecyclerView list = window(key).findViewById(R.id.listView);
        lay(list, 1600);
        return list.getChildAt(i);
    }

    /** A tap on a head, as the finger does it. */
    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }
}
