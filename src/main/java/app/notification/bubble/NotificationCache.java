package app.notification.bubble;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.app.RemoteInput;

import java.util.HashMap;
import java.util.Map;

/**
 * What the listener keeps per chat key ("package#chat", or "wb#..." for the test chat) so the
 * chat window can open, mark as read and reply to the chat later. The maps are static and live as
 * long as the process; they are only touched on the main thread.
 */
public class NotificationCache {
    /** The StatusBarNotification key of the chat's last notification. */
    public static Map<String, String> notificationKeys = new HashMap<>();
    /** The "mark as read" intent, sent when the chat's window opens with "markAsRead" on. */
    public static Map<String, PendingIntent> readIntents = new HashMap<>();
    /** The notification's content intent, sent by the chat window's open-app button. */
    public static Map<String, PendingIntent> contentIntents = new HashMap<>();
    /** The reply action's intent, sent with the typed text as the RemoteInput result. */
    public static Map<String, PendingIntent> replyIntents = new HashMap<>();
    /** The reply action's RemoteInputs; each one gets the typed text under its result key. */
    public static Map<String, RemoteInput[]> remoteInputs = new HashMap<>();
    /** The notification extras, reused as the results bundle of a reply. */
    public static Map<String, Bundle> bundles = new HashMap<>();

    /**
     * The listener creates one for every notification; the maps are left as they are, so the
     * intents cached for other chats survive.
     */
    public NotificationCache() {
    }
}
