/*
 * Listens to posted notifications from a fixed set of messaging packages and turns each chat
 * message into a bubble update. When the "serviceEnabled" flag in PREFS_DATA and the per-package
 * "app: " preference are both on, onNotificationPosted reads the notification's title and text,
 * splits them into sender, optional group and message, and builds a key of the form package#chat.
 * Under that key it stores reply, read and content intents in NotificationCache's static maps,
 * writes a circular chat icon to the private chatbubbles directory and the app icon to badges,
 * then sends a local "Msg" broadcast. MessageReceiver receives that broadcast inside this same
 * service and hands it to ChatService. ChatService is started and bound here, and its instance is
 * kept in the static chatService field once the connection arrives.
 */
package droid.whatsdirectchat.whatsbubble.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.network.AppConfig;
import app.network.LetterColorPicker;
import app.network.LetterDrawable;
import app.notification.bubble.ChatStyleStore;
import app.notification.bubble.NotificationCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

/**
 * Each supported package has its own branch in onNotificationPosted with its own title parsing.
 * Every branch ends the same way: cache the intents, save an icon, then broadcast.
 */
public class NotificationListnerServiceRe extends NotificationListenerService {

    /**
     * Turns true only in onServiceConnected and false only in onServiceDisconnected. It gates both
     * bindChatService and the unbind in onDestroy.
     */
    public Boolean chatBound = false;

    /**
     * Consumes the "Msg" intents that onNotificationPosted sends. The extra names read here must
     * match the ones put there: bubbleKey, senderName, message, package, groupName, time and
     * isGroup.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String key = intent.getStringExtra("bubbleKey");
            String senderName = intent.getStringExtra("senderName");
            String msgText = intent.getStringExtra("message");
            String packageName = intent.getStringExtra("package");
            String groupName = intent.getStringExtra("groupName");
            // If "time" is absent this reads 0. A missing isGroup reads as false.
            Long time = intent.getLongExtra("time", 0);
            Boolean isGroup = intent.getBooleanExtra("isGroup", false);

            // Until the first onServiceConnected, chatService is null and the message is dropped.
            // Nothing queues it for later.
            if (chatService != null) {
                // The bubble key picks which chat view ChatService updates. For group messages the
                // key ends in the group name, so every sender in one group shares one bubble.
                chatService.showPreviewIfNew(key, new AppConfig(packageName,senderName,msgText,isGroup,groupName,time,true));
            }

        }
    }

    /**
     * Only logs. Entries already written to NotificationCache for that chat are left in place.
     */
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("Msg", "Notification Removed");
    }

    public class ChatServiceConnection implements
            android.content.ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to ChatService.LocalBinder, so this connection works only with a
            // binder of that type. The instance goes into the static field, where MessageReceiver
            // and cacheNotification read it.
            chatService = ((ChatService.LocalBinder) binder).getService();
            chatBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared. Because of that, the next bindChatService call binds
            // again.
            chatBound = false;

        }

    }


    /**
     * Static and null until the first connection. Every reader in this file checks it for null
     * first.
     */
    public static ChatService chatService;
    public ServiceConnection serviceConnection = new ChatServiceConnection();
    public BroadcastReceiver messageReceiver = new MessageReceiver();

    /**
     * Called on every start request. bindChatService does nothing while a connection is up.
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        bindChatService();
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // register the receiver for "Msg" broadcasts with the local broadcast manager. Each call
        // adds one more registration; nothing here removes earlier ones.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("Msg"));

        // Binds at creation, so the connection is requested even when no start command arrives.
        bindChatService();
    }

    /**
     * Starts ChatService before binding it, so it keeps running after an unbind. The application
     * context is used both here and in onDestroy. chatBound turns true only once the connection
     * callback runs, so calls made before then, such as onCreate followed by onStartCommand, each
     * issue a bind.
     */
    public final void bindChatService() {
        if (!chatBound) {
            Intent intent = new Intent(getApplicationContext(), ChatService.class);
            startService(intent);
            getApplicationContext().bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * When the app's task is swiped away, the binding is requested again if it is not already up.
     */
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        bindChatService(); }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when a connection was recorded, using the same application context that
        // bound it.
        if (chatBound) {
            getApplicationContext().unbindService(serviceConnection);
        }
        // Sends a system-wide intent with action "RestartNotificationService" after unbinding.
        // Whatever handles that action lies outside this class.
        sendBroadcast(new Intent("RestartNotificationService"));
    }


    /**
     * Every branch below follows the same steps: check the per-package preference, save the app
     * badge, read android.title, skip summary-style notifications, take the time, parse the title
     * into sender and group, fill the intent, cache the intents under package#title, save the
     * icon, and broadcast. After parsing, title holds the group name for group chats, so the cache
     * key, the icon file name and bubbleKey all match.
     */
    public void onNotificationPosted(StatusBarNotification sbn) {

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "PREFS_DATA", MODE_PRIVATE);

        // Both preference checks default to false, so nothing is processed until the flag has been
        // written.
        if (prefs.getBoolean("serviceEnabled", false)) {
            if (sbn.getPackageName().equals("com.whatsapp") || sbn.getPackageName().equals("com.whatsapp.w4b")) {
                String packageName = sbn.getPackageName();
                // The per-app switch is read through ChatStyleStore under "app: " followed by the
                // package name, for example "app: com.whatsapp.w4b".
                boolean chatEnabled = ChatStyleStore.getPrefBoolean(
                        getApplicationContext(),"app: "+ sbn.getPackageName());

                if (chatEnabled) {

                    // Runs before the title check, so a badge is saved even for notifications that
                    // are skipped afterwards. saveAppIcon writes a package's file only once.
                    saveAppIcon(sbn.getPackageName());

                    String title = null;
                    Long time = null;
                    Bitmap icon = null;
                    boolean isGroup;
                    String groupName = null;

                    Bundle extras = sbn.getNotification().extras;
                    // Objects.toString with a null default keeps a missing title as null rather
                    // than the text "null", so the null check below skips it.
                    title = Objects.toString(extras.getCharSequence("android.title"), null);

                    NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender(sbn.getNotification());

                    // "empty" marks an absent ticker. Only notifications with no tickerText pass
                    // the check below.
                    String tickerText = "empty";

                    if(sbn.getNotification().tickerText!=null){
                        tickerText = sbn.getNotification().tickerText.toString();
                    }

                    // Skips notifications that have a ticker, and ones whose title is the app's
                    // own name, which this branch treats as summaries rather than a single chat.
                    if(title!=null && tickerText.equals("empty") && !title.equals("WhatsApp")) {

                        // Taken from the unread conversation's latest timestamp when there is one,
                        // otherwise from Notification.when.
                        time = getNotificationTime(carExtender, sbn.getNotification());


                        // The "Msg" action matches the filter registered in onCreate, so
                        // MessageReceiver gets this intent.
                        Intent intent = new Intent("Msg");
                        intent.putExtra("package", packageName);

                        // A one-to-one title with a count, "Ann (2 messages)", is cut to "Ann".
                        if (title.contains("(") && !title.contains(":")) {
                            // In "Ann (2 messages)", lastIndexOf('(') is 4. Minus one gives 3, so
                            // substring(0, 3) also drops the space before the bracket.
                            title = title.substring(0, title.lastIndexOf('(') - 1);
                        }

                        // Any '(' still left here means the title also has ':', since titles
                        // without ':' were trimmed above. Example: "Team (3 messages): Bob". The
                        // '(' at 5 minus one gives group "Team", and the ':' at 17 plus two gives
                        // sender "Bob".
                        if (title.contains("(")) {
                            isGroup = true;
                            groupName = title.substring(0, title.lastIndexOf('(') - 1);
                            title = title.substring(title.lastIndexOf(':') + 2);
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + groupName);
                            // From here on, title holds the group name, so the cache key and the
                            // icon file are per group.
                            title = groupName;
                        } else if (title.contains(":")) {
                            isGroup = true;
                            groupName = title.substring(0, title.lastIndexOf(':'));
                            title = title.substring(title.lastIndexOf(':') + 2);
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + groupName);
                            title = groupName;

                        } else if (title.contains("@")) {
                            isGroup = true;
                            groupName = title.substring(title.lastIndexOf('@') + 2);
                            title = title.substring(0, title.lastIndexOf('@') - 1);
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + groupName);
                            title = groupName;
                        } else {
                            isGroup = false;
                            groupName = null;
                            intent.putExtra("isGroup", isGroup);
                            // A null group name is stored as a null String extra. MessageReceiver
                            // reads it back as null.
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + title);
                        }

                        // If android.text is missing, String.valueOf turns the null into the
                        // four-letter text "null", and that text is what gets sent.
                        intent.putExtra("message", String.valueOf(extras.getCharSequence("android.text")));
                        // time is boxed, so the value goes in as a Long object. MessageReceiver
                        // still reads it with getLongExtra.
                        intent.putExtra("time", time);


                        // Runs before the broadcast, so the reply and content intents for this key
                        // are stored before MessageReceiver can act on the message.
                        cacheNotification(sbn, packageName + "#" + title);

                        // Tried in order: the car extender's large icon, then the legacy
                        // largeIcon field, then, from API 23, the Icon returned by getLargeIcon.
                        icon = carExtender.getLargeIcon();

                        if (icon == null) {
                            icon = sbn.getNotification().largeIcon;
                        }

                        if (icon == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                // Only a drawable that is a BitmapDrawable yields a bitmap. Any
                                // other drawable type, or a null Icon, throws and is caught below.
                                icon = ((BitmapDrawable) sbn.getNotification().getLargeIcon()
                                        .loadDrawable(getApplicationContext())).getBitmap();
                            } catch (Exception e) {
                                // The exception is swallowed. The icon stays null and no bubble
                                // icon is written for this message.
                                String exceptionMessage = e.getMessage();
                            }
                        }

                        // Unlike the two Telegram-style branches, there is no letter-icon fallback
                        // here. Without a large icon, a bubble icon saved by an earlier message
                        // stays as it is.
                        if (icon != null) {
                            saveBubbleIcon(packageName+"#"+title,icon);
                        }
                        // Sent whether or not an icon was saved.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                }
            }
            // TELEGRAM
            else if (sbn.getPackageName().equals("org.telegram.messenger") || sbn.getPackageName().equals("org.telegram.plus")) {
                // Covers org.telegram.messenger and org.telegram.plus. The parsing keys on ':' and
                // '(' in a different order from the com.whatsapp branch.
                String packageName = sbn.getPackageName();

                boolean chatEnabled = ChatStyleStore.getPrefBoolean(
                        getApplicationContext(),"app: "+ sbn.getPackageName());

                if (chatEnabled) {

                    saveAppIcon(sbn.getPackageName());

                    String title = null;
                    Long time = null;
                    Bitmap icon = null;
                    boolean isGroup;
                    String groupName = null;

                    Bundle extras = sbn.getNotification().extras;
                    title = Objects.toString(extras.getCharSequence("android.title"), null);

                    NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender(sbn.getNotification());

                    String tickerText = "empty";

                    if(sbn.getNotification().tickerText!=null){
                        tickerText = sbn.getNotification().tickerText.toString();
                    }

                    // As in the first branch, notifications with a ticker or a title equal to
                    // either app name are skipped.
                    if(title!=null && tickerText.equals("empty") && !title.equals("Telegram") &&!title.equals("Plus Messenger")) {

                        time = getNotificationTime(carExtender, sbn.getNotification());


                        Intent intent = new Intent("Msg");
                        intent.putExtra("package", packageName);

                        // Example "Team: Bob": group "Team", sender "Bob", both cut at the last
                        // ':'.
                        if (title.contains(":")&&!title.contains("(")) {
                            isGroup = true;
                            groupName = title.substring(0, title.lastIndexOf(':'));
                            title = title.substring(title.lastIndexOf(':') + 2);
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + groupName);
                            title = groupName;
                        } else if (title.contains(":")&&title.contains("(")) {
                            isGroup = true;
                            groupName = title.substring(0, title.lastIndexOf('(') -1);
                            title = title.substring(title.lastIndexOf(':')+2);
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + groupName);
                            title = groupName;

                        }else if (title.contains("(")){
                            isGroup = false;
                            groupName = null;
                            title = title.substring(0,title.lastIndexOf('(')-1);
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + title);
                        }
                        else {
                            isGroup = false;
                            groupName = null;
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + title);
                        }

                        intent.putExtra("message", String.valueOf(extras.getCharSequence("android.text")));
                        intent.putExtra("time", time);


                        // Called after parsing, so group chats are cached under the group name.
                        cacheNotification(sbn, packageName + "#" + title);

                        // Only the car extender icon and the largeIcon field are tried here. The
                        // API 23 Icon path is not used in this branch.
                        icon = carExtender.getLargeIcon();

                        if (icon == null) {
                            icon = sbn.getNotification().largeIcon;
                        }

                        if (icon != null) {
                            saveBubbleIcon(packageName+"#"+title,icon);
                        }else{
                            // no icon available, draw one from the first letter of the title
                            int color = LetterDrawable.DEFAULT_COLOR;
                            // Built with a null argument, and only its build result is used.
                            LetterDrawable.LetterDrawableBuilder letterBuilder;
                            letterBuilder = new LetterDrawable.LetterDrawableBuilder(null);
                            // Uses the first character of the parsed title, which is the group
                            // name for group chats. The colour comes from
                            // LetterColorPicker.DEFAULT for the whole title, so one title always
                            // gives the same colour.
                            LetterDrawable drawable = letterBuilder.build(title.substring(0, 1), LetterColorPicker.DEFAULT.getColor(title), 10);
                            // A LetterDrawable is not a BitmapDrawable, so drawableToBitmap
                            // renders it onto a new canvas at the drawable's size, or 150 by 150
                            // when that size is not positive.
                            icon = drawableToBitmap(drawable);
                            saveBubbleIcon(packageName+"#"+title,icon);
                        }

                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                }
                // CHALLEGRAM
            }else if (sbn.getPackageName().equals("org.thunderdog.challegram")) {
                // org.thunderdog.challegram is parsed exactly like the previous branch. The one
                // difference is the skip test below.
                String packageName = sbn.getPackageName();

                boolean chatEnabled = ChatStyleStore.getPrefBoolean(
                        getApplicationContext(),"app: "+ sbn.getPackageName());

                if (chatEnabled) {

                    saveAppIcon(sbn.getPackageName());

                    String title = null;
                    Long time = null;
                    Bitmap icon = null;
                    boolean isGroup;
                    String groupName = null;

                    Bundle extras = sbn.getNotification().extras;
                    title = Objects.toString(extras.getCharSequence("android.title"), null);

                    NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender(sbn.getNotification());

                    // There is no ticker check here. Only a null title or a title equal to that
                    // literal is skipped.
                    if(title!=null && !title.equals("Telegram")) {

                        time = getNotificationTime(carExtender, sbn.getNotification());


                        Intent intent = new Intent("Msg");
                        intent.putExtra("package", packageName);

                        // Same split as the previous branch: with ':' and no '(', the text before
                        // the last colon is the group.
                        if (title.contains(":")&&!title.contains("(")) {
                            isGroup = true;
                            groupName = title.substring(0, title.lastIndexOf(':'));
                            title = title.substring(title.lastIndexOf(':') + 2);
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + groupName);
                            title = groupName;
                        } else if (title.contains(":")&&title.contains("(")) {
                            isGroup = true;
                            groupName = title.substring(0, title.lastIndexOf('(') -1);
                            title = title.substring(title.lastIndexOf(':')+2);
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + groupName);
                            title = groupName;

                        }else if (title.contains("(")){
                            isGroup = false;
                            groupName = null;
                            title = title.substring(0,title.lastIndexOf('(')-1);
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + title);
                        }
                        else {
                            isGroup = false;
                            groupName = null;
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + title);
                        }

                        intent.putExtra("message", String.valueOf(extras.getCharSequence("android.text")));
                        intent.putExtra("time", time);


                        // The key ends in the group name for group chats and in the sender for
                        // one-to-one chats.
                        cacheNotification(sbn, packageName + "#" + title);

                        icon = carExtender.getLargeIcon();

                        if (icon == null) {
                            icon = sbn.getNotification().largeIcon;
                        }

                        // When neither the car extender nor largeIcon gives an icon, a letter icon
                        // is drawn from the title's first character.
                        if (icon != null) {
                            saveBubbleIcon(packageName+"#"+title,icon);
                        }else{
                            // no icon available, draw one from the first letter of the title
                            int color = LetterDrawable.DEFAULT_COLOR;
                            LetterDrawable.LetterDrawableBuilder letterBuilder;
                            letterBuilder = new LetterDrawable.LetterDrawableBuilder(null);
                            LetterDrawable drawable = letterBuilder.build(title.substring(0, 1), LetterColorPicker.DEFAULT.getColor(title), 10);
                            icon = drawableToBitmap(drawable);
                            saveBubbleIcon(packageName+"#"+title,icon);
                        }

                        // The broadcast is sent after the icon file is written.
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                }
            }// FACEBOOK
            else if (sbn.getPackageName().equals("com.facebook.orca") || sbn.getPackageName().equals("com.facebook.mlite")) {
                // Covers com.facebook.orca and com.facebook.mlite. Here the sender is parsed out
                // of android.text instead of the title.
                String packageName = sbn.getPackageName();

                boolean chatEnabled = ChatStyleStore.getPrefBoolean(
                        getApplicationContext(),"app: "+ sbn.getPackageName());

                if (chatEnabled) {

                    saveAppIcon(sbn.getPackageName());

                    String title = null;
                    String message = null;
                    Long time = null;
                    Bitmap icon = null;
                    boolean isGroup;
                    String groupName = null;

                    Bundle extras = sbn.getNotification().extras;
                    title = Objects.toString(extras.getCharSequence("android.title"), null);

                    NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender(sbn.getNotification());

                    // Titles containing "Chat heads active" are skipped, which uses a substring
                    // match rather than an equality check.
                    if(title!=null&&!title.contains("Chat heads active")) {

                        time = getNotificationTime(carExtender, sbn.getNotification());


                        Intent intent = new Intent("Msg");
                        intent.putExtra("package", packageName);

                        // A missing text becomes the text "null", which has no ": ", so the
                        // message is treated as one-to-one.
                        message = String.valueOf(extras.getCharSequence("android.text"));

                        // In this branch the sender comes from the message text, not the title.
                        // Example: title "Team", text "Bob: hi" gives group "Team", sender "Bob"
                        // and message "hi". The message is cut two characters past the first ": ";
                        // a ':' with no space after it, as in "10:30" or a link, is message text.
                        if (message.contains(": ")) {
                            isGroup = true;
                            groupName = title;
                            title = message.substring(0, message.indexOf(": "));
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + groupName);
                            title = groupName;
                            message = message.substring(message.indexOf(": ")+2);
                        } else {
                            isGroup = false;
                            groupName = null;
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + title);
                        }

                        // For group chats this is the text after the sender's prefix. Otherwise it
                        // is the full text.
                        intent.putExtra("message", message);
                        intent.putExtra("time", time);


                        // In this branch the cache key holds the package name com.facebook.orca or
                        // com.facebook.mlite. That decides which reply source cacheNotification
                        // tries first.
                        cacheNotification(sbn, packageName + "#" + title);

                        icon = carExtender.getLargeIcon();

                        if (icon == null) {
                            icon = sbn.getNotification().largeIcon;
                        }

                        // There is no letter-icon fallback in this branch.
                        if (icon != null) {
                            saveBubbleIcon(packageName+"#"+title,icon);
                        }


                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    }
                }
            } else if (sbn.getPackageName().equals("com.instagram.android")) {
                // com.instagram.android: the title is the chat, and the text carries the sender
                // and the message.
                String packageName = sbn.getPackageName();

                boolean chatEnabled = ChatStyleStore.getPrefBoolean(
                        getApplicationContext(),"app: "+ sbn.getPackageName());

                if (chatEnabled) {

                    saveAppIcon(sbn.getPackageName());

                    String title = null;
                    Long time = null;
                    Bitmap icon = null;
                    boolean isGroup;
                    String groupName = null;

                    Bundle extras = sbn.getNotification().extras;
                    title = Objects.toString(extras.getCharSequence("android.title"), null);

                    NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender(sbn.getNotification());

                    // Only a null title is skipped. There are no ticker or summary-title checks.
                    if(title!=null) {

                        time = getNotificationTime(carExtender, sbn.getNotification());


                        final Intent intent = new Intent("Msg");
                        intent.putExtra("package", packageName);

                        String text = String.valueOf(extras.getCharSequence("android.text"));
                        // Cut two characters past the first ':'. Example: "bob to Team: hi" gives
                        // "hi". A text without ':' is the message whole.
                        String lastMsg = text.contains(":") ? text.substring(text.indexOf(":") + 2) : text;

                        // Only notifications whose text contains the title are forwarded. All
                        // others end here, after the badge has been saved.
                        if(text.contains(title)) {
                            // With title "Team" and text "bob to Team: hi", the first space at 3
                            // comes before the ':' at 11, so it is a group. A text without ':' has
                            // indexOf(":") equal to -1, so the test fails and the chat is
                            // one-to-one.
                            if (text.contains(" to ") && text.indexOf(" ") < text.indexOf(":")) {
                                isGroup = true;
                                groupName = title;
                                // The sender is everything before the first space, so a name with
                                // several words is cut to its first word.
                                title = text.substring(0, text.indexOf(" "));
                                intent.putExtra("isGroup", isGroup);
                                intent.putExtra("groupName", groupName);
                                intent.putExtra("senderName", title);
                                intent.putExtra("bubbleKey", packageName + "#" + groupName);
                                title = groupName;
                            } else {
                                isGroup = false;
                                groupName = null;
                                intent.putExtra("isGroup", isGroup);
                                intent.putExtra("groupName", groupName);
                                intent.putExtra("senderName", title);
                                intent.putExtra("bubbleKey", packageName + "#" + title);
                            }


                            intent.putExtra("time", time);
                            intent.putExtra("message", lastMsg);

                            // title was reset to the group name just above, so group messages
                            // share one cache key and one icon file.
                            cacheNotification(sbn, packageName + "#" + title);

                            icon = carExtender.getLargeIcon();

                            if (icon == null) {
                                icon = sbn.getNotification().largeIcon;
                            }

                            // Without a large icon nothing is saved, and any earlier file for this
                            // key stays.
                            if (icon != null) {
                                saveBubbleIcon(packageName+"#"+title,icon);
                            }


                            // Sent only from inside the text-contains-title check, so skipped
                            // notifications produce no "Msg" intent.
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        }
                    }
                }
            }else if (sbn.getPackageName().equals("com.skype.raider")) {
                // com.skype.raider titles come in several forms. The one to use is chosen by
                // quotes, '(' and ':', and by the character three places from the end.
                String packageName = sbn.getPackageName();

                boolean chatEnabled = ChatStyleStore.getPrefBoolean(
                        getApplicationContext(),"app: "+ sbn.getPackageName());

                if (chatEnabled) {

                    saveAppIcon(sbn.getPackageName());

                    String title = null;
                    Long time = null;
                    Bitmap icon = null;
                    boolean isGroup;
                    String groupName = null;

                    Bundle extras = sbn.getNotification().extras;
                    title = Objects.toString(extras.getCharSequence("android.title"), null);

                    NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender(sbn.getNotification());

                    // Titles containing "new conversation" are skipped.
                    if(title!=null && !title.contains("new conversation")) {

                        time = getNotificationTime(carExtender, sbn.getNotification());


                        Intent intent = new Intent("Msg");
                        intent.putExtra("package", packageName);

                        // contains("in") matches those letters anywhere, including inside words.
                        // In Bob in "Team", the first '"' is at 7, so 7 - 4 = 3 gives sender "Bob"
                        // and drops the four characters " in ". The group is the text between the
                        // first and last quote, "Team".
                        if (title.contains("\"") && title.contains("in")) {
                            isGroup = true;
                            groupName = title.substring(title.indexOf("\"")+1,title.lastIndexOf("\""));
                            title = title.substring(0, title.indexOf("\"")-4);
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + groupName);
                            title = groupName;
                        } else if (title.contains("(")&&title.contains(":") && title.charAt(title.length()-3)!=':') {
                            isGroup = true;
                            groupName = title.substring(0,title.indexOf("(")-1);
                            title = title.substring(title.lastIndexOf(":")+2);
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + groupName);
                            title = groupName;

                        }else if (title.contains("(")&&title.contains(":")&&title.charAt(title.length()-3)==':'){
                            isGroup = false;
                            groupName = null;
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            // Trimmed after the isGroup and groupName extras are put but before
                            // senderName, so senderName and the key get the short form.
                            title = title.substring(0,title.indexOf("(")-1);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + title);
                        }
                        else {
                            isGroup = false;
                            groupName = null;
                            intent.putExtra("isGroup", isGroup);
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("senderName", title);
                            intent.putExtra("bubbleKey", packageName + "#" + title);
                        }

                        // The text is sent unchanged. As in the other branches, a missing
                        // android.text is sent as "null".
                        intent.putExtra("message", String.valueOf(extras.getCharSequence("android.text")));
                        intent.putExtra("time", time);


                        // The key ends in the group name for the two group forms and in the sender
                        // otherwise.
                        cacheNotification(sbn, packageName + "#" + title);

                        icon = carExtender.getLargeIcon();

                        if (icon == null) {
                            icon = sbn.getNotification().largeIcon;
                        }

                        // There is no letter-icon fallback here.
                        if (icon != null) {
                            saveBubbleIcon(packageName+"#"+title,icon);
                        }

                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    }
                }
            }
        }
    }

    /**
     * Returns a timestamp read from one of two sources in the notification. It does not check
     * whether the value is zero or unset.
     */
    public final long getNotificationTime(NotificationCompat.CarExtender carExtender, Notification notification) {
        long when;
        // take the timestamp from the car extender's unread conversation if present,
        // otherwise fall back to the notification's when
        if (carExtender.getUnreadConversation() != null) {
            // getLatestTimestamp comes from the unread conversation's own data, not from the
            // notification's when field.
            when = carExtender.getUnreadConversation().getLatestTimestamp();
            Log.e("Time of MSG", when + " from carExtender");
        } else {
            // If the posting app never set when, this is whatever value the Notification holds,
            // and it is passed on as is.
            when = notification.when;
            Log.e("Time of MSG", when + " notification when");
        }
        return when;
    }

    /**
     * The key is package#chat, taken from the parsed notification title. It becomes the file name
     * key.png inside the chatbubbles directory.
     */
    public final void saveBubbleIcon(String key, Bitmap icon) {

        // crop the icon to a circle
        Bitmap circleBitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(),
                Bitmap.Config.ARGB_8888);
        // The canvas draws into circleBitmap, which starts fully transparent.
        Canvas canvas = new Canvas(circleBitmap);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, icon.getWidth(), icon.getHeight());

        paint.setAntiAlias(true);
        // Clears to transparent. Pixels outside the circle stay alpha 0.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this colour matters. SRC_IN below keeps source pixels only where the
        // circle has already been drawn.
        paint.setColor(0xff424242);
        // The radius is half the width, centred on both half-sizes. For a 100 by 80 icon the
        // circle has radius 50 at (50, 40), so its top and bottom are cut off by the bitmap edge.
        canvas.drawCircle(icon.getWidth() / 2, icon.getHeight() / 2,
                icon.getWidth() / 2, paint);
        // SRC_IN keeps the icon's pixels only where the circle is opaque, which crops the icon to
        // a disc.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination are the same rectangle, so the icon is copied at its own size
        // with no scaling.
        canvas.drawBitmap(icon, rect, rect, paint);

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // Context.getDir returns the app-private directory, named with an app_ prefix, and creates
        // it if needed.
        File folder = cw.getDir("chatbubbles", Context.MODE_PRIVATE);
        // The key holds text taken from the notification title, so the resulting name can include
        // path separators.
        File iconFile = new File(folder, key+".png");

        // A key that resolves outside the folder, such as one containing "../", saves nothing.
        if (!isInsideFolder(folder, iconFile)) {
            return;
        }

        // circleBitmap was just created and is never null, so this condition always holds and any
        // existing file is overwritten on every call.
        if (!iconFile.exists() || (iconFile.exists() && circleBitmap!=null)){

            folder.mkdirs();

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(iconFile);

                // PNG is lossless, and Bitmap.compress ignores the quality value for it.
                circleBitmap.compress(
                        Bitmap.CompressFormat.PNG, 85, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved before the check.
     * The separator added to the base keeps a sibling such as "chatbubbles2" from matching the
     * "chatbubbles" prefix. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The key is a package name. The icon is saved as key.png in the private badges directory.
     */
    public final void saveAppIcon(String key){

        Bitmap bitmap = null;
        Drawable drawable = null;

        try {
            // getApplicationIcon throws NameNotFoundException when the package is not installed.
            // That path leaves bitmap null, and nothing is written.
            drawable = getPackageManager().getApplicationIcon(key);
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable)drawable).getBitmap();
            }else{
                // Drawables that are not BitmapDrawable are drawn into a bitmap at their intrinsic
                // size. The drawable is given bounds first so it fills the whole canvas.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }

        if(bitmap!=null) {

            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File folder = cw.getDir("badges", Context.MODE_PRIVATE);
            File iconFile = new File(folder, key+".png");

            // Written only if the file is missing. Once a package's badge exists it is never
            // refreshed, even if the app icon changes.
            if (!iconFile.exists()) {

                folder.mkdirs();

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(iconFile);

                    // Quality 100 is ignored for PNG output.
                    bitmap.compress(
                            Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Used in this file only for LetterDrawable icons. A BitmapDrawable that holds a bitmap
     * returns that bitmap directly.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if(bd.getBitmap() != null) {
                return bd.getBitmap();
            }
        }

        // Any drawable that is neither a BitmapDrawable with a bitmap nor a LetterDrawable fails
        // this cast with a ClassCastException.
        LetterDrawable ld = (LetterDrawable) drawable;

        Bitmap bitmap;
        if(ld.width > 0 && ld.height > 0) {
            bitmap = Bitmap.createBitmap(ld.width, ld.height, Bitmap.Config.ARGB_8888);
        } else {
            // Used when the letter drawable reports no positive size. A 0 by 0 bitmap could not be
            // created, so 150 by 150 is used instead.
            bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // The bounds match the bitmap, so the drawable fills it completely.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Stores, under key ("package#chat"), what is needed to open, dismiss and reply to the chat.
     * It returns as soon as a reply source is found, using the first one in this order: compat
     * actions with inputs (except keys containing com.facebook.orca), the unread conversation, the
     * platform actions, then compat actions for com.facebook.orca keys. It returns false only when
     * nothing was found and chatService is null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean cacheNotification(StatusBarNotification sbn, final String key) {
        // Every NotificationCache access below goes through static maps, so this instance is not
        // used afterwards.
        new NotificationCache();
        sbn.getPackageName();
        Bundle extras = sbn.getNotification().extras;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // StatusBarNotification.getKey exists only from API 20, so on older versions no
            // platform key is stored for this bubble key.
            NotificationCache.notificationKeys.put(key, sbn.getKey());
        }

        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender(sbn.getNotification());


        // The actions that the posting app added for wearables. The list can be empty, in which
        // case both loops over it do nothing.
        List<NotificationCompat.Action> actions = wearableExtender.getActions();

        // A read intent is taken from the unread conversation when present. Otherwise it comes
        // from an action titled exactly "Mark as read". Any other wording, including a translated
        // one, stores no read intent.
        if(new NotificationCompat.CarExtender(sbn.getNotification()).getUnreadConversation()!=null) {
            NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender(sbn.getNotification());
            NotificationCache.readIntents.put(key, carExtender.getUnreadConversation().getReadPendingIntent());

        }else{
            for (NotificationCompat.Action action : actions) {
                // Every action titled "Mark as read" overwrites the previous entry, so the last
                // one in the list is kept.
                if (action != null && action.getTitle().toString().equals("Mark as read")) {
                    NotificationCache.readIntents.put(key, action.getActionIntent());
                }
            }
        }



        // Stored before any early return, so the content intent is cached on every path, including
        // the one that returns false.
        NotificationCache.contentIntents.put(key, sbn.getNotification().contentIntent);
        // Keys contain the package name, so for com.facebook.orca this first pass is skipped. Its
        // compat actions are tried only after the unread conversation and the platform actions.
        if (!key.contains("com.facebook.orca")) {

            // check if any action with a RemoteInput
            for (NotificationCompat.Action action : actions) {
                if (action != null) {
                    // get the remote inputs fields, this object holds
                    // fields which future intent will need
                    RemoteInput[] inputs = action.getRemoteInputs();

                    if (inputs != null) {
                        // Later entries for the same key replace earlier ones. Because of the
                        // return below, the first action with inputs is the one kept.
                        NotificationCache.remoteInputs.put(key, inputs);
                        NotificationCache.contentIntents.put(key, sbn.getNotification().contentIntent);
                        NotificationCache.replyIntents.put(key, action.getActionIntent());

                        NotificationCache.bundles.put(key, sbn.getNotification().extras);

                        if (chatService != null) {
                            // The reply is switched on only when ChatService already has a view
                            // for this key. Otherwise only the cache is updated.
                            if (chatService.viewsByKey.get(key) != null) {
                                if (!chatService.isReplyVisible(key)) {
                                    chatService.setReplyVisible(key, true);
                                }
                            }
                        }
                        // Reached on the first compat action with inputs, so the unread
                        // conversation and the platform actions are never looked at.
                        return true;

                    }
                }
            }
        }

        NotificationCompat.CarExtender carExtender = new NotificationCompat.CarExtender(sbn.getNotification());

        if (carExtender.getUnreadConversation() != null) {

            // Reply intent and remote input both come from the unread conversation. Its single
            // RemoteInput is wrapped in an array so that the remoteInputs map holds one type for
            // every source.
            NotificationCache.replyIntents.put(key, carExtender.getUnreadConversation().getReplyPendingIntent());
            NotificationCache.remoteInputs.put(key, new RemoteInput[]{carExtender.getUnreadConversation().getRemoteInput()});
            NotificationCache.bundles.put(key, sbn.getNotification().extras);
            NotificationCache.contentIntents.put(key, sbn.getNotification().contentIntent);

            if (chatService != null) {
                if (chatService.viewsByKey.get(key) != null) {
                    if (!chatService.isReplyVisible(key)) {
                        chatService.setReplyVisible(key, true);
                    }
                }
            }

            // Returns after the unread conversation, so the platform actions below are used only
            // when it is absent.
            return true;
        }

        // Reached only when no compat action had inputs and there is no unread conversation. Each
        // platform action is converted and checked in order.
        for (int i = 0; i < NotificationCompat.getActionCount(sbn.getNotification()); i++) {
            // Converts the platform action at index i into a compat Action so its remote inputs
            // can be read the same way.
            NotificationCompat.Action act = NotificationCompat.getAction(sbn.getNotification(), i);
            RemoteInput[] inputs = act.getRemoteInputs();
            // Actions without inputs, such as a plain mark-as-read or mute, are skipped.
            if (inputs == null) {
                continue;
            }
            NotificationCache.remoteInputs.put(key, inputs);
            NotificationCache.contentIntents.put(key, sbn.getNotification().contentIntent);
            NotificationCache.replyIntents.put(key, act.getActionIntent());

            NotificationCache.bundles.put(key, sbn.getNotification().extras);

            // This path does not change chatService's reply visibility, unlike the others that
            // find a reply source.
            return true;
        }
        // Only keys whose package part is com.facebook.orca reach this second pass over the compat
        // actions.
        if (key.contains("com.facebook.orca")) {
            for (NotificationCompat.Action action : actions) {
                if (action != null) {
                    RemoteInput[] inputs = action.getRemoteInputs();

                    if (inputs != null) {
                        NotificationCache.remoteInputs.put(key, inputs);
                        NotificationCache.contentIntents.put(key, sbn.getNotification().contentIntent);
                        NotificationCache.replyIntents.put(key, action.getActionIntent());

                        NotificationCache.bundles.put(key, sbn.getNotification().extras);

                        if (chatService != null) {
                            if (chatService.viewsByKey.get(key) != null) {
                                if (!chatService.isReplyVisible(key)) {
                                    chatService.setReplyVisible(key, true);
                                }
                            }
                        }

                        return true;
                    }
                }
            }
        }
        // No reply source was found in this notification. A reply intent cached for the same key
        // from an earlier notification still turns the reply on.
        if (chatService != null) {
            if (chatService.viewsByKey.get(key) != null) {
                if (!chatService.isReplyVisible(key)) {
                    if(NotificationCache.replyIntents.get(key)!=null) {
                        chatService.setReplyVisible(key, true);
                    }
                }
            }
            return true;
        }
        // The extras are cached even though no reply source exists, so later readers of bundles
        // find this notification's data.
        NotificationCache.bundles.put(key, sbn.getNotification().extras);
        return false;
    }

}
