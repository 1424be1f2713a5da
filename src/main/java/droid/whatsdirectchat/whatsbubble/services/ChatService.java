/*
 * Runs floating chat heads for notification chats: one bubble per chat key, a chat window per
 * bubble, and replies sent back through the notification. Incoming messages enter through
 * showPreviewIfNew, which posts a StartChatRunnable; it builds the BubbleManager on first use,
 * creates the chat's bubble and passes the message to addMessage, which de-duplicates it, repaints
 * the bubble and may show a preview. Windows are built lazily by BubbleDrawableProvider through
 * createChatView and cached with their adapters and emoji popups in three maps keyed by chat key.
 * Keys are "chat#recenttag" for the recent-chats head, "wb#..." for a dummy chat, and
 * "appId#title" otherwise.
 */
package droid.whatsdirectchat.whatsbubble.services;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.manager.AdManager;
import app.bubble.core.ui.hero.manager.BubbleManager;
import app.bubble.hero.BubbleView;
import app.bubble.hero.Callback;
import app.bubble.hero.DialogContract;
import app.bubble.hero.DialogHost;
import app.bubble.hero.ExcludedFilter;
import app.bubble.hero.Holder;
import app.bubble.hero.HeroController;
import app.chat.heads.bubble.hero.host.BubbleHost;
import app.emoji.EmojiManager;
import app.emoji.EmojiPopup;
import app.emoji.listeners.BackspaceCallback;
import app.emoji.listeners.ChatListener;
import app.network.AppConfig;
import app.notification.bubble.BubbleGridLayout;
import app.notification.bubble.BubbleIconTask;
import app.notification.bubble.ChatStyleStore;
import app.notification.bubble.NotificationCache;
import app.notification.bubble.PreviewDialog;
import app.recent.MessageAdapter;
import app.recent.RecentChatAdapter;

import common.util.EmojiUtils;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.activities.AppSettingsActivity;
import droid.whatsdirectchat.whatsbubble.activities.HomeFunctionActivity;
import droid.whatsdirectchat.whatsbubble.emoji.EmojiDataEditText;
import droid.whatsdirectchat.whatsbubble.emoji.EmojiDataTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import me.jfenn.colorpickerdialog.views.CircleImageView;

public class ChatService extends Service {
    /**
     * Send button of the window most recently built by createChatView; each new window overwrites
     * it.
     */
    public ImageButton sendButton;
    /**
     * Emoji popup of the most recently built window; the popup of each chat is kept in
     * keyboardsByKey, which the click handlers read instead.
     */
    public EmojiPopup emojiKeyboard;
    /**
     * Reassigned by createChatView, SendClick and the toggle handlers to the emoji button of
     * whichever chat they last acted on.
     */
    public ImageView emojiButton;
    /**
     * Editor and prefs of the "PREFS_DATA" file, assigned at the end of createChatView, so both
     * stay null until a first window has been built.
     */
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    /**
     * A new AdManager is created for every window built.
     */
    public AdManager adManager;
    /**
     * Shared adapter slot: createChatView and addMessage point it at the chat they handle, and
     * ScrollToEndTask reads it, so it holds the adapter last touched.
     */
    public MessageAdapter messageAdapter;
    /**
     * A Boolean object, null until onCreate sets it to false; StartChatRunnable unboxes it, so no
     * run may happen before onCreate. It turns true once the manager has been set up and nothing
     * here resets it, so the manager and its layout are built at most once per service instance.
     */
    public Boolean initialized;
    /**
     * Preview built by showPreview when no preview was being kept open; the keep-open path writes
     * into this same dialog.
     */
    public PreviewDialog previewDialog;
    /**
     * Set by createRecentView; refreshRecentIcon and StartChatRunnable check recentIcon for null
     * before drawing into it.
     */
    public CircleImageView recentIcon;
    public CardView recentMessageCard;
    /**
     * Returned from onBind, so bound clients reach this instance through LocalBinder.getService.
     */
    public IBinder binder = new LocalBinder();
    /**
     * Null until the first StartChatRunnable builds it; getCurrentKey, updateBubbleState,
     * addMessage and most handlers dereference it without a check, so they require a message to
     * have arrived first.
     */
    public BubbleManager<String> bubbleManager;
    /**
     * Replaced by each createRecentView call; buildRecentIcon reads chat ids from it and treats
     * null as no recent chats.
     */
    public RecentChatAdapter recentAdapter;
    /**
     * Send box of the last window built, or of the chat last sent from by SendClick; the keyboard
     * handlers ask the soft keyboard for this box.
     */
    public EmojiDataEditText sendBox;
    /**
     * List of the last window built or the last chat given a message by addMessage;
     * ScrollToEndObserver scrolls this list.
     */
    public RecyclerView messageList;
    /**
     * Chat windows by key, including the recent-chats view under "chat#recenttag". onChatClosed
     * drops a chat's entry when chat history is off, and later lookups then rebuild the window.
     */
    public Map<String, View> viewsByKey = new HashMap<>();
    /**
     * Last mode reported to BubbleModeListener; each change of it repaints every bubble.
     */
    public boolean homeActive = false;
    /**
     * Message adapters by chat key. addMessage creates them before any window exists, so messages
     * collected while a chat is collapsed show up when its window is first built.
     */
    public Map<String, MessageAdapter> adaptersByKey = new HashMap<>();
    /**
     * Emoji popups by chat key; SendClick and the toggle handlers find the current chat's popup
     * here through getCurrentKey, so a chat must have a built window before they run.
     */
    public Map<String, EmojiPopup> keyboardsByKey = new HashMap<>();
    /**
     * Number of StartChatRunnable runs under way; each run increments it on entry and decrements
     * it on every exit path.
     */
    public int pendingStarts = 0;

    /**
     * Sets the image alpha of every bubble. ChatStyleStore.getBubbleAlpha gives a percentage that
     * is scaled to 0–255, e.g. 60 gives (int) (255 × 0.6) = 153. With fullOnly, or with a 100 %
     * setting, every bubble is fully opaque; otherwise the current chat's bubble gets the scaled
     * alpha and every other bubble gets 0, which hides it.
     */
    public void updateBubbleAlpha(boolean fullOnly) {
        int alpha = (int) (255 * (ChatStyleStore.getBubbleAlpha(getApplicationContext()) / 100f));
        if (bubbleManager != null) {
            for (BubbleView<String> bubble : bubbleManager.bubbles) {
                int nextAlpha = 255;
                if (fullOnly || alpha == 255) {
                    bubble.setImageAlpha(nextAlpha);
                    continue;
                }

                // getCurrentKey is evaluated once per bubble; inside this loop the bubble list is
                // known to be non-empty, which getCurrentKey needs for its fallback.
                nextAlpha = getCurrentKey().equals(bubble.getKey()) ? alpha : 0;
                bubble.setImageAlpha(nextAlpha);
            }
        }
    }

    /**
     * Inflates the recent-chats window for the "chat#recenttag" head and caches it in viewsByKey.
     * A new RecentChatAdapter is created on every call and replaces recentAdapter, so icons built
     * afterwards read their chat ids from the new adapter.
     */
    public View createRecentView(final ViewGroup parent) {
        @SuppressLint("InflateParams") View chatView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.recent_chat_view, parent, false);
        recentIcon = chatView.findViewById(R.id.recentIcon);
        // Runs before recentAdapter is reassigned below, so the icon is built from the previous
        // adapter; with no previous adapter buildRecentIcon returns null and the recentcontact
        // drawable is used.
        Bitmap icon = buildRecentIcon();
        if (icon == null) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.recentcontact);
        }
        recentIcon.setImageBitmap(icon);
        RecyclerView listView = chatView.findViewById(R.id.recentList);
        recentMessageCard = chatView.findViewById(R.id.recentMessage);
        recentMessageCard.setVisibility(View.VISIBLE);
        RelativeLayout content = chatView.findViewById(R.id.recentRoot);
        // When the inflated view has no recentRoot, the lookup falls back to the parent's view
        // tree.
        if (content == null) {
            content = parent.findViewById(R.id.recentRoot);
        }
        recentAdapter = new RecentChatAdapter(getApplicationContext(), bubbleManager, content);
        listView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(recentAdapter);
        // RecentEmptyObserver shows the recent message card again whenever this adapter reports a
        // change that leaves it empty.
        recentAdapter.registerAdapterDataObserver(new RecentEmptyObserver());
        viewsByKey.put("chat#recenttag", chatView);
        return chatView;
    }

    /**
     * Inflates and wires the chat window of chatKey. The layout is chosen among five by the stored
     * layout number, and any number other than 2–5 gives layout 1. The window is coloured with the
     * per-app styles of ChatStyleStore, and its popup and adapter are registered in the maps. The
     * shared fields sendBox, emojiButton, sendButton, messageList, emojiKeyboard and
     * messageAdapter, and the manager's holder and close callback, are all rebound to this window,
     * so the last window built owns them. parent may be null; it serves inflation and the send
     * handler.
     */
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public View createChatView(final String chatKey, final ViewGroup parent) {
        int resource;
        View chatView;
        @SuppressLint("InflateParams") LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (ChatStyleStore.getLayoutNumber(getApplicationContext())) {
            case 2:
                resource = R.layout.chat_view_layout_2;
                break;
            case 3:
                resource = R.layout.chat_view_layout_3;
                break;
            case 4:
                resource = R.layout.chat_view_layout_4;
                break;
            case 5:
                resource = R.layout.chat_view_layout_5;
                break;
            default:
                resource = R.layout.chat_view_layout_1;
        }
        chatView = inflater.inflate(resource, parent, false);
        String appId;
        String title;
        // Key split: "wb#x" gives appId "x" and the dummy name as title; "pkg#Alice" gives appId
        // "pkg" and title "Alice". A key without '#' makes indexOf return -1 and substring(0, -1)
        // throw, so every key passed here must contain '#'.
        if (chatKey.startsWith("wb#")) {
            appId = chatKey.substring(chatKey.indexOf("#") + 1);
            title = getApplicationContext().getResources().getString(R.string.dummy_name);
        } else {
            appId = chatKey.substring(0, chatKey.indexOf("#"));
            title = chatKey.substring(chatKey.indexOf('#') + 1);
        }
        EmojiDataTextView tvTitle = chatView.findViewById(R.id.tvTitle);
        // Titles over 20 characters keep their first 19 and gain "...": a 25-character title shows
        // as 22 characters.
        if (title.length() > 20) {
            title = title.substring(0, 19) + "...";
        }
        tvTitle.setText(title);
        tvTitle.setTextColor(ChatStyleStore.getNameBarText(getApplicationContext(), appId));
        ImageView ivIcon = chatView.findViewById(R.id.ivIcon);
        ivIcon.setImageBitmap(iconFor(chatKey));
        LinearLayout centerLayout = chatView.findViewById(R.id.center);
        Drawable centerIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.rounded_chat_window);
        // SRC_IN tints only the opaque pixels of the rounded shape, so the window keeps its
        // rounded outline in the chat's background colour.
        centerIcon.setColorFilter(new PorterDuffColorFilter(ChatStyleStore.getBackgroundColor(getApplicationContext(), appId), PorterDuff.Mode.SRC_IN));
        centerLayout.setBackground(centerIcon);
        LinearLayout nameBg = chatView.findViewById(R.id.nameBarBg);
        // Layouts 1–4 use the rounded-top shape tinted with the top colour, layout 5 a flat top
        // colour; other numbers leave the name bar's background as inflated.
        switch (ChatStyleStore.getLayoutNumber(getApplicationContext())) {
            case 1:
            case 2:
            case 3:
            case 4:
                Drawable topIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.top_rounded_chat_window);
                topIcon.setColorFilter(new PorterDuffColorFilter(ChatStyleStore.getTopColor(getApplicationContext(), appId), PorterDuff.Mode.SRC_IN));
                nameBg.setBackground(topIcon);
                break;
            case 5:
                nameBg.setBackgroundColor(ChatStyleStore.getTopColor(getApplicationContext(), appId));
                break;
        }

        ImageView appOpenButton = chatView.findViewById(R.id.ivOpenApp);
        appOpenButton.setColorFilter(ChatStyleStore.getNameBarIcon(getApplicationContext(), appId));
        appOpenButton.setOnClickListener(new OpenAppClick(chatKey));
        ImageView appSettingsButton = chatView.findViewById(R.id.ivSettingApp);
        appSettingsButton.setColorFilter(ChatStyleStore.getNameBarIcon(getApplicationContext(), appId));
        appSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settingsIntent = new Intent(getApplicationContext(), AppSettingsActivity.class);
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsIntent.putExtra("isFromHome", false);
                startActivity(settingsIntent);
            }
        });
        // The zoom animation is started on the settings button each time a window is built.
        appSettingsButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom));
        sendBox = chatView.findViewById(R.id.sendBox);
        sendBox.setSelectAllOnFocus(false);
        // Long-pressing the send box opens the app's paste menu through PasteLongClick.
        sendBox.setOnLongClickListener(new PasteLongClick());
        emojiButton = chatView.findViewById(R.id.emoji_btn);
        View rootView = chatView.findViewById(R.id.root_view);
        EmojiUtils.checkNotNull(rootView, "The rootView can't be null");
        EmptyViewListener viewListener = new EmptyViewListener();
        EmptyKeyboardListener keyboardListener = new EmptyKeyboardListener();
        EmojiDataEditText popupEditText = sendBox;
        // The popup is built only after EmojiManager has been checked as installed and the send
        // box as non-null.
        EmojiManager.INSTANCE.checkInstalled();
        EmojiUtils.checkNotNull(popupEditText, "EmojiEditText can't be null");
        EmojiPopup keyboard = new EmojiPopup(rootView, popupEditText, null);
        keyboard.chatListener = keyboardListener;
        keyboard.backspaceListener = viewListener;
        emojiKeyboard = keyboard;
        // The layout listener is registered here on creation and registered again by
        // EmojiToggleClick each time the popup is opened.
        keyboard.anchor.getViewTreeObserver().addOnGlobalLayoutListener(keyboard.layoutListener);
        sendBox.setFocusableInTouchMode(true);
        sendBox.requestFocus();
        // Stored under chatKey so the click handlers find this chat's popup through getCurrentKey.
        keyboardsByKey.put(chatKey, emojiKeyboard);
        // Tapping the send box while the emoji popup is open switches back to the soft keyboard.
        sendBox.setOnClickListener(new KeyboardToggleClick());
        emojiButton.setOnClickListener(new EmojiToggleClick());
        sendButton = chatView.findViewById(R.id.sendButton);
        Drawable sendIcon = ContextCompat.getDrawable(this, R.drawable.send);
        sendIcon.setColorFilter(new PorterDuffColorFilter(ChatStyleStore.getTopColor(getApplicationContext(), appId), PorterDuff.Mode.SRC_IN));
        sendButton.setImageDrawable(sendIcon);
        // SendClick keeps chatKey and parent, so it can rebuild this window if it has been dropped
        // from viewsByKey.
        sendButton.setOnClickListener(new SendClick(chatKey, parent));
        sendBox.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // The IME send action is routed through SendOnEnterListener to the send button of this
        // window.
        sendBox.setOnEditorActionListener(new SendOnEnterListener());
        LinearLayout replyNotice = chatView.findViewById(R.id.replyNotice);
        // The notice that replies are unavailable shows only when NotificationCache holds no reply
        // intent for the key; dummy "wb#" chats hide it as well.
        replyNotice.setVisibility(NotificationCache.replyIntents.containsKey(chatKey) || chatKey.startsWith("wb#") ? View.GONE : View.VISIBLE);
        messageList = chatView.findViewById(R.id.listView);
        // An existing adapter is reused so messages that arrived before this window was built
        // appear in it.
        if ((messageAdapter = adaptersByKey.get(chatKey)) == null) {
            messageAdapter = new MessageAdapter(this, chatKey);
        }
        messageList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        messageList.addOnLayoutChangeListener(new LayoutScrollListener());
        messageList.setAdapter(messageAdapter);
        // Starts the list at its newest message; with an empty adapter the position passed is -1.
        messageList.scrollToPosition(messageList.getAdapter().getItemCount() - 1);
        messageAdapter.registerAdapterDataObserver(new ScrollToEndObserver());
        messageList.addOnScrollListener(new ScrollWatcher());
        // Each window built replaces the manager's holder and close callback, so both refer to the
        // chat whose window was built last.
        bubbleManager.holder = new BubbleCloseHandler(chatKey);
        bubbleManager.closeCallback = new EmptyCloseListener();
        adaptersByKey.put(chatKey, messageAdapter);
        viewsByKey.put(chatKey, chatView);
        // The mode listener is set on the ExcludedFilter class itself, so every window build
        // installs a fresh BubbleModeListener in the same slot.
        ExcludedFilter.modeListener = new BubbleModeListener();
        prefs = getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        adManager = new AdManager((getApplicationContext()));
        return chatView;
    }

    /**
     * If a preview is showing with its content visible, it is kept and its fields are rewritten
     * with the new message. Otherwise any showing preview is dismissed and a new one is built.
     * This method sets keepOpen but never clears it; PreviewDialog clears it when the preview goes.
     */
    public void showPreview(final String chatKey, final AppConfig chatMessage, final boolean isCurrent) {
        if (previewDialog != null && previewDialog.isShowing()) {
            if (PreviewDialog.previewContent.getVisibility() == View.VISIBLE) {
                PreviewDialog.keepOpen = true;
            } else {
                previewDialog.dismiss();
            }
        }

        // Keep-open path: the new PreviewDialog is stored as the only entry of previews but is not
        // shown; its text, time, title and sender are copied into the dialog already on screen.
        if (PreviewDialog.keepOpen) {
            PreviewDialog.previews.clear();
            PreviewDialog.previews.add(new PreviewDialog(ChatService.this, chatKey, chatMessage, this));
            PreviewDialog current = previewDialog;
            if (current.container != null) {
                current.header.setVisibility(View.VISIBLE);
                current.footer.setVisibility(View.VISIBLE);
                SpannableString previewText = PreviewDialog.previews.get(0).text;
                current.messageText.setText(previewText);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(current.getContext());
                // "hh:mm aaa" is a 12-hour clock with an am/pm marker, so 14:05 shows as "02:05
                // PM" in an English locale; with "timeFormat" on it becomes "14:05".
                @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aaa");
                Date timeStamp = new Date(PreviewDialog.previews.get(0).timestamp);
                if (preferences.getBoolean("timeFormat", false)) {
                    //noinspection SpellCheckingInspection
                    formatter = new SimpleDateFormat("HH:mm");
                }
                current.timeText.setText(formatter.format(timeStamp));
                // The title is the part of the key after the first '#', shortened like window
                // titles; for a "wb#" key this is the key's suffix, not the dummy name used in
                // windows.
                String chatTitle = PreviewDialog.previews.get(0).key.substring(PreviewDialog.previews.get(0).key.indexOf('#') + 1);
                if (chatTitle.length() > 20) {
                    chatTitle = chatTitle.substring(0, 19) + "...";
                }
                current.titleText.setText(chatTitle);
                if (PreviewDialog.previews.get(0).hasName) {
                    current.nameText.setVisibility(View.VISIBLE);
                    current.nameText.setText(PreviewDialog.previews.get(0).name);
                    int color;
                    // A stored value of 0 means the sender has no colour yet, so one of the first
                    // 50 entries of colors is picked at random and saved under the name, keeping
                    // that sender's colour stable across previews. The stored value is a colour
                    // resource id, resolved by ContextCompat.getColor.
                    if (ChatStyleStore.getPrefInt(current.getContext(), PreviewDialog.previews.get(0).name) == 0) {
                        color = current.colors[(new Random()).nextInt(50)];
                        ChatStyleStore.setPrefInt(current.appContext, PreviewDialog.previews.get(0).name, color);
                    } else {
                        color = ChatStyleStore.getPrefInt(current.appContext, PreviewDialog.previews.get(0).name);
                    }
                    current.nameText.setTextColor(ContextCompat.getColor(current.appContext, color));
                } else {
                    current.nameText.setVisibility(View.GONE);
                }
                // Texts longer than 26 characters after trimming widen the preview to 215; shorter
                // ones leave its current width.
                if (previewText.toString().trim().length() > 26) {
                    current.setWidth(215);
                }
            }
        } else {
            // Otherwise a fresh preview replaces previewDialog.
            previewDialog = new PreviewDialog(ChatService.this, chatKey, chatMessage, this);
            // A preview for the current chat is shown and positioned with no timer. Any other
            // preview is hidden by HideTask after "previewTimeout" seconds, default 3, i.e. 3000
            // ms; a failed show is printed and the timer still starts.
            if (isCurrent) {
                previewDialog.show();
                previewDialog.setPosition(previewDialog.getPosition());
            } else {
                try {
                    previewDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                previewDialog.hideTask = previewDialog.new HideTask();
                previewDialog.handler = new Handler();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(previewDialog.getContext());
                previewDialog.shownAt = System.currentTimeMillis();
                previewDialog.handler.postDelayed(previewDialog.hideTask, preferences.getInt("previewTimeout", 3) * 1000);
            }
        }
        // Both manager listeners are replaced on every call, the reply listener bound to the chat
        // of this preview.
        bubbleManager.bubbleListener = new EmptyBubbleListener();
        bubbleManager.replyListener = new ReplyListener(chatKey);
    }


    /**
     * Sends message as a direct reply through the notification that delivered chatKey: each cached
     * RemoteInput's result key is set to message in the cached Bundle, the results are attached to
     * a new Intent, and the chat's cached reply PendingIntent is fired with it. Dummy "wb#" keys
     * send nothing and report success. A cancelled intent, or any cached piece missing so that a
     * lookup throws, shows the reply_error toast and returns false.
     */
    public boolean sendReply(String message, String chatKey, Context context) {
        if (chatKey.startsWith("wb#")) {
            return true;
        } // don't try to reply to dummy bubble
        try {
            // The inputs are copied one for one, so the new array is exactly as long as the cached
            // one.
            RemoteInput[] replyInputs = new RemoteInput[NotificationCache.remoteInputs
                    .get(chatKey).length];
            Intent replyIntent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is set because the intent is sent from a service context
            // rather than an activity.
            replyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle results = NotificationCache.bundles.get(chatKey);
            RemoteInput[] cachedInputs = NotificationCache.remoteInputs.get(chatKey);
            int i = 0;
            for (RemoteInput input : cachedInputs) {
                replyInputs[i] = input;
                // The Bundle taken from NotificationCache is written into directly, so the reply
                // text is left in the cached Bundle after the call.
                results.putCharSequence(replyInputs[i].getResultKey(), message);
                i++;
            }
            RemoteInput.addResultsToIntent(replyInputs, replyIntent, results);
            try {
                NotificationCache.replyIntents.get(chatKey)
                        .send(context, 0, replyIntent);
                return true;
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
                Toast.makeText(context, getResources().getString(R.string.reply_error), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            Toast.makeText(context, getResources().getString(R.string.reply_error), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the key of the bubble at the current arrangement's hero index, which openChatWindow
     * set from the bubble's position in bubbles; with no current arrangement it falls back to the
     * first bubble. Requires bubbleManager to be set and at least one bubble to exist.
     */
    public String getCurrentKey() {
        return ((bubbleManager.getCurrent() == null) ? bubbleManager
                .bubbles.get(0) : bubbleManager.bubbles.get(bubbleManager.getCurrent().getHeroIndex()))
                .getKey();
    }

    /**
     * Entry point for a notification message. It is queued only when its timestamp differs from
     * the chat's last stored message; a chat with no adapter throws inside the try, and one with
     * no last message yields null, so both count as new. The runnable goes to a Handler of the
     * calling thread's Looper with delay 0, so it runs after the current task returns and the
     * caller's thread must have a Looper.
     */
    public void showPreviewIfNew(String key, AppConfig chatMessage) {
        AppConfig lastMessage = null;
        try {
            lastMessage = adaptersByKey.get(key).getLastMessage();
        } catch (Exception ignored) {
        }
        if (lastMessage == null || !lastMessage.timestamp.equals(chatMessage.timestamp)) {
            new Handler().postDelayed(new StartChatRunnable(key, chatMessage), 0);
        }
    }

    /**
     * Incoming messages are de-duplicated against the adapter's lastTimestamp and lastText;
     * outgoing ones (isOutgoing true) are always appended. A bubble for chatKey must exist, since
     * getBubble(chatKey) is used without a null check.
     */
    public void addMessage(String chatKey, AppConfig chatMessage, Boolean isOutgoing) {
        // Adapters are created here for chats without a window, so messages can be stored before
        // any window is built.
        if ((messageAdapter = adaptersByKey.get(chatKey)) == null) {
            messageAdapter = new MessageAdapter(this, chatKey);
            adaptersByKey.put(chatKey, messageAdapter);
        }

        if (!isOutgoing) {
            Date adapterDate = new Date(messageAdapter.lastTimestamp);
            Date chatMessageDate = new Date(chatMessage.timestamp);
            // && binds before ||, so this reads: strictly older than the last message, or the same
            // time with lastText starting with this label. Either way this only repaints the
            // bubble with state "0"; whether the message is added is decided below.
            if (chatMessageDate.before(adapterDate) && !chatMessageDate.equals(adapterDate) || (chatMessageDate.equals(adapterDate) && messageAdapter.lastText.startsWith(chatMessage.text))) {
                updateBubbleState(chatKey, "0");
            }
        }
        // A missing window is built with a null parent, since the message list is taken from the
        // window.
        View chatView = viewsByKey.get(chatKey);
        if (chatView == null) {
            createChatView(chatKey, null);
            chatView = viewsByKey.get(chatKey);
        }
        messageList = chatView.findViewById(R.id.listView);
        if (!isOutgoing) {
            // An incoming message with the same timestamp as the last added one is dropped without
            // any repaint.
            if (chatMessage.timestamp.equals(messageAdapter.lastTimestamp)) {
                return;
            }
            if (!messageAdapter.lastText.equals(chatMessage.text) || !messageAdapter.lastTimestamp.equals(chatMessage.timestamp)) {
                // Bringing the bubble forward, reordering and previewing happen only while the
                // arrangement is ExcludedFilter or none, not the HeroController arrangement
                // openChatWindow uses to open a window.
                if (bubbleManager.getCurrent() instanceof ExcludedFilter || bubbleManager.getCurrent() == null) {
                    BubbleManager<String> manager = bubbleManager;
                    BubbleView<String> bubbleView = manager.getBubble(chatKey);
                    DialogHost dialogHost = manager.dialogHost;
                    if (dialogHost != null) {
                        dialogHost.bringToFront(bubbleView);
                    }
                    // move the bubble to the end of the list
                    BubbleView<String> lastBubble = bubbleManager.getBubble(chatKey);
                    // Reordering shifts bubble indices, which getCurrentKey and openChatWindow use
                    // to find a chat.
                    if (lastBubble != null) {
                        bubbleManager.bubbles.remove(lastBubble);
                        bubbleManager.bubbles.add(lastBubble);
                    }
                    // The preview appears only with "toastmsg" on (default on) and the keyguard
                    // not restricting input.
                    if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("toastmsg", true) && (!((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode())) {
                        showPreview(chatKey, chatMessage, false);
                    }
                }
                // Repaints the bubble with state "1"; older or repeated messages above are
                // repainted with "0" instead.
                updateBubbleState(chatKey, "1");
                bubbleManager.getBubble(chatKey).setDrawingCacheEnabled(true);
                // Labels with this prefix never become lastText, so later comparisons use the
                // label stored before them.
                if (!chatMessage.text.startsWith("\uD83D\uDCF7 Photo")) {
                    messageAdapter.lastText = chatMessage.text;
                }
            } else if (ChatStyleStore.isRecentHead(getApplicationContext())) {
                updateBubbleState(chatKey, "0");
                return;
            } else {
                return;
            }
        }
        // Outgoing messages skip every check above and are appended directly. Moving lastTimestamp
        // to the added message lets the equality check above drop a repeat of it.
        messageAdapter.messages.add(chatMessage);
        messageAdapter.notifyItemInserted(messageAdapter.getItemCount() - 1);
        messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
        messageAdapter.lastTimestamp = chatMessage.timestamp;
        viewsByKey.put(chatKey, chatView);
    }

    /**
     * Repaints the bubble of key: a BubbleIconTask is started with state and key, and the bubble
     * gets 2 dp padding, the profile_decorator background and the alpha scaled from the stored
     * percentage as in updateBubbleAlpha. States used here are "0", "1" and "". A bubble for key
     * must exist.
     */
    public void updateBubbleState(String key, String state) {
        int alpha = (int) (255 * (ChatStyleStore.getBubbleAlpha(getApplicationContext()) / 100f));
        new BubbleIconTask(bubbleManager
                .getBubble(key)).execute(state, key);
        bubbleManager.getBubble(key).setPadding(EmojiUtils.dpToPx(this, 2), EmojiUtils.dpToPx(this, 2), EmojiUtils.dpToPx(this, 2), EmojiUtils.dpToPx(this, 2));
        bubbleManager.getBubble(key)
                .setBackground(ContextCompat.getDrawable(this, R.drawable.profile_decorator));
        bubbleManager.getBubble(key).setImageAlpha(alpha);
    }

    /**
     * True unless the reply layout of key's window is GONE; key must have a window in viewsByKey.
     */
    public boolean isReplyVisible(String key) {
        return viewsByKey.get(key).findViewById(R.id.replyLayout).getVisibility() != View.GONE;
    }

    /**
     * Posts the change to the main Looper, so it may be called from any thread; a key with no
     * window by the time the post runs is skipped.
     */
    public void setReplyVisible(String key, boolean isOn) {
        Handler handler = new Handler(getMainLooper());
        handler.post(new ReplyLayoutUpdate(key, isOn));
    }

    /**
     * true shows the keyboard icon, false the smiley; callers pass the popup's emojiKeyboardShown flag.
     */
    public void setEmojiIcon(ImageView emojiButton, boolean showKeyboard) {
        emojiButton.setImageDrawable(ContextCompat.getDrawable(this, showKeyboard ? R.drawable.keyboardicon : R.drawable.smiley));
    }

    /**
     * Gives a head image: the composed recent icon, or recentcontact, for the recent key; a
     * mutable ARGB copy of the bundled picture for dummy keys; otherwise "<key>.png" from the
     * app's private "chatbubbles" directory. Returns null when that file does not exist or cannot
     * be decoded, which buildRecentIcon turns into a blank tile.
     */
    public final Bitmap iconFor(String chatKey) {
        if (chatKey.equals("chat#recenttag")) {
            Bitmap recent = buildRecentIcon();
            return recent == null ? BitmapFactory.decodeResource(getResources(), R.drawable.recentcontact) : recent;
        }
        if (chatKey.startsWith("wb#")) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.john).copy(Bitmap.Config.ARGB_8888, true);
        }
        File directory = new ContextWrapper(getApplicationContext()).getDir("chatbubbles",
                Context.MODE_PRIVATE);
        File file = new File(directory, chatKey + ".png");
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The path is rebuilt by string concatenation and names the same file checked above.
        return BitmapFactory.decodeFile(directory + "/" + chatKey + ".png", options);
    }

    /**
     * Composes the recent head from the icons of the first four recent chats or fewer, each first
     * scaled to 144×144. One chat keeps its whole icon under the recentbg overlay. Two chats are
     * each cropped to a 64×130 strip from (40, 7), the middle of the square, and placed side by
     * side in a 128×130 bitmap. Three or four are cropped to the 100×100 centre from (22, 22) and
     * tiled two per row in a 200×200 bitmap. Returns null for a missing or empty adapter, a null
     * chat id, or a single chat with no saved icon; callers then use recentcontact.
     */
    public Bitmap buildRecentIcon() {
        int tileCount = 4;
        Bitmap[] recentBitmap;
        if (recentAdapter == null || recentAdapter.size() <= 0) {
            return null;
        }
        if (recentAdapter.size() >= 4) {
            recentBitmap = new Bitmap[tileCount];
        } else {
            recentBitmap = new Bitmap[recentAdapter.size()];
            tileCount = recentBitmap.length;
        }
        for (int i = 0; i < tileCount; i++) {
            if (i >= recentAdapter.size() || recentAdapter.getChatId(i) == null) {
                return null;
            }
            recentBitmap[i] = iconFor(recentAdapter.getChatId(i));
            // if hasn't been a notification from this sender yet
            if (recentBitmap[i] == null) {
                // With several chats a missing icon becomes a transparent 144×144 tile so the grid
                // keeps its shape; with a single chat the whole method returns null.
                if (recentBitmap.length != 1) {
                    // create blank bitmap
                    recentBitmap[i] = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
                } else {
                    return null;
                }
            }
            recentBitmap[i] = Bitmap.createScaledBitmap(recentBitmap[i], 144, 144, false);

            if (recentBitmap.length == 2) {
                recentBitmap[i] = Bitmap.createBitmap(recentBitmap[i], 40, 7, 64, 130);
            } else if (recentBitmap.length > 2) {
                // Crop bitmap
                recentBitmap[i] = Bitmap.createBitmap(recentBitmap[i], 22, 22, 100, 100);
            }

        }
        // recentbg is scaled to the icon's 144×144 size and drawn on a mutable copy of it.
        if (recentBitmap.length == 1) {
            Bitmap dest = recentBitmap[0].copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(dest);
            Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.recentbg);
            Bitmap scaledSrc = Bitmap.createScaledBitmap(source, recentBitmap[0].getWidth(),
                    recentBitmap[0].getHeight(), false);
            canvas.drawBitmap(scaledSrc, 0, 0, new Paint());
            return dest;
        }
        // The canvas is filled with the fixed colour -461323 before tiling; with three chats the
        // fourth cell of the grid keeps that colour.
        if (recentBitmap.length == 2) {
            Bitmap dest = Bitmap.createBitmap(recentBitmap[0].getWidth() * 2,
                    recentBitmap[0].getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(dest);
            canvas.drawColor(-461323);
            Paint paint = new Paint();
            // Iterate over all bitmaps to place them in rows
            for (int i = 0; i < tileCount; i++) {
                // i % 2 gives the column and i / 2 the row: two strips land at x 0 and 64 in row
                // 0, and four tiles at (0, 0), (100, 0), (0, 100) and (100, 100).
                canvas.drawBitmap(recentBitmap[i], (i % 2) * recentBitmap[i].getWidth(),
                        (i / 2) * recentBitmap[i].getHeight(), paint);
            }
            return dest;
        } else {
            Bitmap dest = Bitmap.createBitmap(recentBitmap[0].getWidth() * 2,
                    recentBitmap[0].getHeight() * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dest);
            canvas.drawColor(-461323);
            Paint paint = new Paint();
            // Iterate over all bitmaps to place them in rows
            for (int i = 0; i < tileCount; i++) {
                canvas.drawBitmap(recentBitmap[i], (i % 2) * recentBitmap[i].getWidth(),
                        (i / 2) * recentBitmap[i].getHeight(), paint);
            }
            return dest;

        }
    }

    /**
     * Redraws the recent head's image inside its window after the recent list changes; does
     * nothing before createRecentView has run.
     */
    public void refreshRecentIcon() {
        if (recentIcon != null) {
            Bitmap icon = buildRecentIcon();
            if (icon == null) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.recentcontact);
            }
            recentIcon.setImageBitmap(icon);
        }
    }

    /**
     * Opens the chat window of key, giving the chat its head back if it has none. A tap on the
     * preview with "instantReply" on and a tap on a recent chat come here.
     */
    public void openChatWindow(String key) {
        // A chat whose head was closed gets a new bubble, painted with state "0".
        if (bubbleManager.getBubble(key) == null) {
            bubbleManager.createBubble(key, false, true);
            updateBubbleState(key, "0");
        }
        Bundle state = new Bundle();
        // The bubble's index in bubbles is passed as "hero_index", the index getCurrentKey later
        // reads back through getHeroIndex.
        state.putInt("hero_index", bubbleManager.bubbles.indexOf(bubbleManager.getBubble(key)));
        bubbleManager.showArrangement(HeroController.class, state);
    }

    /**
     * Called when the window of key opens. With "markAsRead" on (default off) the chat's cached
     * read intent is sent, once per notification that brought it.
     */
    public void markRead(String key) {
        PendingIntent readIntent = NotificationCache.readIntents.get(key);
        if (readIntent != null && ChatStyleStore.isMarkAsRead(getApplicationContext())) {
            // The entry is removed before sending, so an intent that turns out cancelled is
            // dropped as well, not tried again.
            NotificationCache.readIntents.remove(key);
            try {
                readIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when the head of key is closed. In recent-chats mode the chat joins the recent list,
     * first. With "chatHistory" off (the default) its messages and window are dropped, so a new
     * head for it starts empty.
     */
    public void onChatClosed(String key) {
        // Closing the recent head itself changes nothing here.
        if (key.equals("chat#recenttag")) {
            return;
        }
        if (ChatStyleStore.isRecentHead(getApplicationContext()) && recentAdapter != null) {
            // Removing and re-adding at 0 moves the key to the top without a duplicate: closing c
            // in [a, b, c] gives [c, a, b].
            RecentChatAdapter.chatIds.remove(key);
            RecentChatAdapter.chatIds.add(0, key);
            recentAdapter.notifyDataSetChanged();
            if (bubbleManager.getBubble("chat#recenttag") != null) {
                updateBubbleState("chat#recenttag", "");
            }
            refreshRecentIcon();
        }
        // Without history all three maps lose the key, so a later window for it is rebuilt and its
        // adapter starts empty.
        if (!ChatStyleStore.isChatHistory(getApplicationContext())) {
            adaptersByKey.remove(key);
            viewsByKey.remove(key);
            keyboardsByKey.remove(key);
        }
    }

    /**
     * Bound clients receive the LocalBinder and reach this instance through getService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * initialized starts false so the first StartChatRunnable builds the manager, layout and
     * notification.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initialized = false;
    }

    /**
     * Starting the service keeps the default behaviour of Service.onStartCommand and does nothing
     * else.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    // Custom Classes
    public class EmptyKeyboardListener implements ChatListener {
        public EmptyKeyboardListener() {
        }
    }

    /**
     * Set as every popup's backspaceListener in createChatView; backspace presses from the popup
     * are ignored here.
     */
    public class EmptyViewListener implements BackspaceCallback {
        @Override
        public void onBackspace(View rootView) {
        }

        public EmptyViewListener() {
        }
    }

    /**
     * Registered on each window's adapter. onChanged, which RecyclerView calls for
     * notifyDataSetChanged, clears the list's focus and posts a smooth scroll to the last item. It
     * reads the shared messageList and messageAdapter fields, so it scrolls the list and count set
     * last by createChatView or addMessage.
     */
    public class ScrollToEndObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            messageList.clearFocus();
            // Posting lets the pending layout pass finish before the scroll.
            messageList.post(new ScrollToEndTask());
        }

        public class ScrollToEndTask implements Runnable {
            @Override
            public void run() {
                messageList.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
            }

            public ScrollToEndTask() {
            }
        }

        public ScrollToEndObserver() {
        }
    }

    /**
     * Shows the recent message card whenever the recent list reports a change that leaves it
     * empty; this observer does not hide the card.
     */
    public class RecentEmptyObserver extends RecyclerView.AdapterDataObserver {

        public RecentEmptyObserver() {
        }

        @Override
        public void onChanged() {
            if (recentAdapter.getItemCount() == 0) {
                recentMessageCard.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Handles one incoming message on the Handler posted by showPreviewIfNew: sets up the manager
     * or the recent head when no head exists, takes the chat off the recent list, creates its
     * bubble and adds the message.
     */
    public class StartChatRunnable implements Runnable {
        public final String key;
        public final AppConfig chatMessage;

        public StartChatRunnable(String key, AppConfig chatMessage) {
            this.key = key;
            this.chatMessage = chatMessage;
        }

        @SuppressLint({"WrongConstant"})
        @Override
        public void run() {
            // pendingStarts counts the runs under way and each run decrements it when it ends, so
            // the setup block below runs again whenever no head is left. The pre-increment
            // matters: a run with no other under way sees exactly 1.
            if (++pendingStarts == 1) {
                // Setup runs only when there is no manager or no bubble left.
                if (bubbleManager == null || bubbleManager.bubbles.size() == 0) {
                    // Manager, layout, vibration, window provider and foreground notification are
                    // built once; later runs that find no heads go straight to the recent head
                    // below.
                    if (!initialized) {
                        bubbleManager = new BubbleManager<>(getApplicationContext(), new BubbleHost(getApplicationContext()));
                        // Every BubbleView removed from the head panel is passed to onChatClosed
                        // through HeadCloseListener.
                        bubbleManager.host.panel.setOnHierarchyChangeListener(new HeadCloseListener());
                        // Integer division: a stored bubble size of 50 gives 40 + 16 = 56.
                        BubbleGridLayout.baseSize = (40 + (ChatStyleStore.getBubbleSize(getApplicationContext()) / 3));
                        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        Point point = new Point();
                        display.getSize(point);
                        int screenWidth = point.x;
                        // With "lastPosition" on (the default) the heads start at
                        // "lastXPos"/"lastYPos" from "PREFS_DATA", x defaulting to the display
                        // width and capped at it, y defaulting to 150 dp; with it off they start
                        // at x = display width, y = 200 dp.
                        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("lastPosition", true)) {
                            Context appContext = getApplicationContext();
                            Display appDisplay = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                            Point appPoint = new Point();
                            appDisplay.getSize(appPoint);
                            int xPos = appContext
                                    .getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE)
                                    .getInt("lastXPos", appPoint.x);
                            Context yContext = getApplicationContext();
                            bubbleManager.setLayout(new BubbleGridLayout(getApplicationContext(), xPos <= screenWidth ? xPos : screenWidth, yContext.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE)
                                    .getInt("lastYPos", EmojiUtils.dpToPx(yContext, 150))));
                        } else {
                            bubbleManager.setLayout(new BubbleGridLayout(getApplicationContext(), screenWidth, EmojiUtils.dpToPx(ChatService.this, 200)));
                        }

                        BubbleView.setVibration(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("vibrate", true));
                        bubbleManager.chatViewCallback = new BubbleDrawableProvider();
                        bubbleManager.showArrangement(ExcludedFilter.class, null);

                        // Only on Android 7.0 (API 24) and below does the service go to the
                        // foreground here, with notification id 1, minimum priority, and a tap
                        // opening HomeFunctionActivity.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                            @SuppressLint("RestrictedApi") NotificationCompat.Builder builder = new NotificationCompat.Builder(ChatService.this, "WB_ID")
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setColor(ContextCompat.getColor(ChatService.this, R.color.colorAccent))
                                    .setContentTitle(getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.running))
                                    .setContentText(getResources().getString(R.string.click_to_configure))
                                    .setPriority(NotificationCompat.PRIORITY_MIN).setContentIntent(PendingIntent.getActivity(ChatService.this, 0, new Intent(ChatService.this, HomeFunctionActivity.class), 0));
                            startForeground(1, builder.build());
                        }
                        initialized = true;
                    }

                    // In recent-heads mode the first run builds the recent head and its view, then
                    // hands the same message back to showPreviewIfNew and ends. The re-posted run
                    // finds the recent head in bubbles and goes past setup.
                    if (ChatStyleStore.isRecentHead(getApplicationContext())) {
                        bubbleManager.createBubble("chat#recenttag", true, true);
                        updateBubbleState("chat#recenttag", "");
                        createRecentView(null);
                        showPreviewIfNew(key, chatMessage);
                        pendingStarts--;
                        return;
                    }
                }
            }

            // A chat receiving a message leaves the recent list and the recent head's icon is
            // rebuilt; onChatClosed puts it back on top when its own head closes.
            if (ChatStyleStore.isRecentHead(getApplicationContext()) && RecentChatAdapter.chatIds.contains(key)) {
                RecentChatAdapter.chatIds.remove(key);
                recentAdapter.notifyDataSetChanged();
                new BubbleIconTask(bubbleManager.getBubble("chat#recenttag")).execute("", "chat#recenttag");
                if (recentIcon != null) {
                    Bitmap icon = buildRecentIcon();
                    if (icon == null) {
                        icon = BitmapFactory
                                .decodeResource(getResources(), R.drawable.recentcontact);
                    }
                    recentIcon.setImageBitmap(icon);
                }
            }

            // A message with empty text creates no bubble and adds nothing; only the setup and
            // recent-list steps above apply to it.
            if (!chatMessage.text.equals("")) {
                if (bubbleManager.getBubble(key) == null) {
                    bubbleManager.createBubble(key, false, true);
                    if (bubbleManager.getCurrent() instanceof ExcludedFilter) {
                        bubbleManager.showArrangement(ExcludedFilter.class, null);
                    }
                }
                addMessage(key, chatMessage, false);
                // addMessage reset the bubble's alpha through updateBubbleState, so the rule of
                // updateBubbleAlpha is reapplied: partial alpha only below 100 % while no window
                // is open, otherwise every bubble full.
                if (ChatStyleStore.getBubbleAlpha(getApplicationContext()) != 100 && (bubbleManager.getCurrent() == null || bubbleManager.getCurrent() instanceof ExcludedFilter)) {
                    updateBubbleAlpha(false);
                } else {
                    updateBubbleAlpha(true);
                }
            }
            // Reached on every path except the early return above, which decrements on its own.
            pendingStarts--;
        }
    }

    /**
     * Set on the manager by showPreview for the chat of the latest preview; it carries only that
     * key.
     */
    public class ReplyListener implements DialogContract.Result {
        public final String key;

        public ReplyListener(String chatKey) {
            key = chatKey;
        }
    }

    /**
     * Returns true for every touch, so it consumes all touches on the view it is set on.
     */
    public class ConsumeTouchListener implements View.OnTouchListener {
        public ConsumeTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    /**
     * Set as the manager's bubble listener on every showPreview call.
     */
    public class EmptyBubbleListener implements DialogContract.Request {
        public EmptyBubbleListener() {
        }
    }

    /**
     * Installed as the manager's chatViewCallback during setup: it puts chat windows into
     * containers and supplies the drawable of each bubble.
     */
    public class BubbleDrawableProvider implements Callback<String> {
        public BubbleDrawableProvider() {
        }

        /**
         * Puts the chat window of key, built once and kept in viewsByKey, into the container.
         */
        @Override
        public void populate(Object key, ViewGroup container) {
            View chatView = viewsByKey.get(key);
            if (chatView == null) {
                chatView = createChatView((String) key, container);
            }
            // A view can have only one parent, so the cached window is detached from its previous
            // container before being added; addView would throw otherwise.
            if (chatView.getParent() != null) {
                ((ViewGroup) chatView.getParent()).removeView(chatView);
            }
            container.addView(chatView);
            // Opening a window is what triggers sending the chat's read intent.
            markRead((String) key);
        }

        /**
         * Returns the drawable of key's bubble, or null when there is no manager yet or no bubble
         * for key.
         */
        public Drawable drawableFor(Object key) {
            return bubbleManager != null
                    && bubbleManager.getBubble((String) key) != null
                    ? bubbleManager.getBubble((String) key).getDrawable()
                    : null;
        }
    }

    /**
     * Installed on ExcludedFilter by createChatView. Each change of active repaints every bubble
     * with state "0"; a repeat of the current value only reassigns it.
     */
    public class BubbleModeListener implements ExcludedFilter.Listener {
        @Override
        public void onModeChanged(boolean active) {
            if (homeActive != active) {
                homeActive = active;
                for (BubbleView bubble : bubbleManager.bubbles) {
                    new BubbleIconTask(bubble)
                            .execute("0", bubble.getKey().toString());
                }
            }

            homeActive = active;
        }
    }

    /**
     * A head is taken off the panel only when it is closed: dragged onto the close button, or
     * closed by the open-app button with "closeheads" on.
     */
    public class HeadCloseListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Only bubble children are reported; their key is cast to String for onChatClosed.
            if (child instanceof BubbleView) {
                onChatClosed((String) ((BubbleView) child).getKey());
            }
        }
    }

    /**
     * Set as the manager's close callback by every createChatView call.
     */
    public class EmptyCloseListener implements DialogContract.Callback<String> {
        public EmptyCloseListener() {
        }
    }

    /**
     * Set as the manager's holder by createChatView for the chat whose window was built last; it
     * carries only that key.
     */
    public class BubbleCloseHandler implements Holder {
        public final String chatKey;

        public BubbleCloseHandler(String key) {
            chatKey = key;
        }
    }

    /**
     * Handles the IME action of every send box, since createChatView sets the action to
     * IME_ACTION_SEND.
     */
    public class SendOnEnterListener implements TextView.OnEditorActionListener {
        public SendOnEnterListener() {
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The send action clicks the send button beside the box that fired it, so each chat
            // sends its own text.
            View chatSendButton = ((View) v.getParent()).findViewById(R.id.sendButton);
            if (actionId == EditorInfo.IME_ACTION_SEND && chatSendButton != null) {
                chatSendButton.performClick();
                // In landscape the soft keyboard is also closed after the send.
                if (getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            // Returning false reports the action as not consumed, so the editor's default handling
            // still runs.
            return false;
        }
    }

    public class ScrollWatcher extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            recyclerView.canScrollVertically(2);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        public ScrollWatcher() {
        }
    }

    /**
     * When a layout pass moves a message list's bottom edge up, it posts a jump to the last item
     * so the newest message stays in view.
     */
    public class LayoutScrollListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            if (bottom < oldBottom) {
                // Posting runs the jump after the layout that triggered it; with an empty adapter
                // the position is -1.
                v.post(new ScrollToLastTask((RecyclerView) v));
            }

        }

        public class ScrollToLastTask implements Runnable {
            public final RecyclerView list;

            @Override
            public void run() {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }

            public ScrollToLastTask(RecyclerView list) {
                this.list = list;
            }
        }

        public LayoutScrollListener() {
        }
    }

    /**
     * Open-app button of a window: it fires the chat's cached content intent when there is one,
     * switches to the ExcludedFilter arrangement, and with "closeheads" on (default off) removes
     * and destroys every bubble. A cancelled content intent shows open_app_error and skips the
     * rest.
     */
    public class OpenAppClick implements View.OnClickListener {
        public final String chatKey;

        public OpenAppClick(String key) {
            chatKey = key;
        }

        @Override
        public void onClick(View v) {
            try {
                // A chat with no cached content intent still goes on to the arrangement change.
                if (NotificationCache.contentIntents != null && NotificationCache
                                .contentIntents.get(chatKey) != null) {
                    NotificationCache.contentIntents
                            .get(chatKey).send();
                }

                bubbleManager
                        .showArrangement(ExcludedFilter.class, null);
                if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("closeheads", false)) {
                    Iterator<BubbleView<String>> iterator =
                            bubbleManager.bubbles.iterator();
                    while (iterator.hasNext()) {
                        BubbleView<String> item = iterator.next();
                        if (!(bubbleManager.bubbles.size() > 0))
                            continue;
                        // Removing through the iterator keeps the iteration valid while the list
                        // is emptied, avoiding a ConcurrentModificationException.
                        iterator.remove();
                        bubbleManager.destroyBubble(item, true);
                        bubbleManager.closeHandler.closeAll(true);
                    }
                }
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.open_app_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Send button of one chat window. The current chat's emoji popup is closed first when open,
     * and the soft keyboard asked for; then the text of key's window is sent as a reply. Only
     * non-blank text whose reply succeeded is added as an outgoing message and cleared.
     */
    public class SendClick implements View.OnClickListener {
        public final String key;
        public final ViewGroup parent;

        public SendClick(String key, ViewGroup parent) {
            this.key = key;
            this.parent = parent;
        }

        @Override
        public void onClick(View v) {
            String currentKey = getCurrentKey();
            EmojiPopup keyboard = keyboardsByKey.get(currentKey);
            // Same popup handling as KeyboardToggleClick, done before sending.
            if (keyboard.emojiKeyboardShown) {
                keyboard.dismiss();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(sendBox, InputMethodManager.SHOW_IMPLICIT);
                emojiButton = viewsByKey.get(currentKey)
                        .findViewById(R.id.emoji_btn);
                setEmojiIcon(emojiButton, keyboard.emojiKeyboardShown);
            }

            // A window missing from viewsByKey is rebuilt with the parent stored at creation.
            View chatView = viewsByKey.get(key);
            if (chatView == null) {
                chatView = createChatView(key, parent);
            }

            // The shared sendBox and emojiButton are rebound to this chat's window, so later
            // keyboard handling targets its box.
            sendBox = chatView
                    .findViewById(R.id.sendBox);
            emojiButton = chatView.findViewById(R.id.emoji_btn);
            // A blank text such as "   " sends nothing; a failed reply leaves the text in the box.
            if (!sendBox.getText().toString().trim().isEmpty()
                    && sendReply(sendBox.getText().toString(), key,
                    ChatService.this)) {
                // The outgoing message copies key, isGroup and groupName from the chat's last message,
                // so the chat must already hold one. It is labelled with the "you" string and
                // stamped with the current time.
                addMessage(key, new AppConfig(
                        adaptersByKey.get(key)
                                .getLastMessage().key,
                        getResources().getString(R.string.you),
                        sendBox.getText().toString(),
                        adaptersByKey.get(key)
                                .getLastMessage().isGroup,
                        adaptersByKey.get(key).getLastMessage().groupName,
                        System.currentTimeMillis(), false), true);
                // The cleared box takes focus again so the next message can be typed directly.
                sendBox.setText("");
                sendBox.setFocusableInTouchMode(true);
                sendBox.requestFocus();
            }

        }
    }

    /**
     * Runnable posted by setReplyVisible; it shows either the reply layout or the reply notice,
     * never both, in key's window.
     */
    public class ReplyLayoutUpdate implements Runnable {
        public final String chatKey;
        public final boolean visible;

        @Override
        public void run() {
            if (viewsByKey.get(chatKey) != null) {
                LinearLayout replyLayout = viewsByKey
                        .get(chatKey).findViewById(R.id.replyLayout);
                LinearLayout replyNotice = viewsByKey
                        .get(chatKey).findViewById(R.id.replyNotice);
                if (visible) {
                    replyNotice.setVisibility(View.GONE);
                    replyLayout.setVisibility(View.VISIBLE);
                } else {
                    replyNotice.setVisibility(View.VISIBLE);
                    replyLayout.setVisibility(View.GONE);
                }
            }

        }

        public ReplyLayoutUpdate(String key, boolean isVisible) {
            chatKey = key;
            visible = isVisible;
        }
    }

    /**
     * Click on a send box: while the current chat's popup is marked shown, it dismisses the popup,
     * asks for the soft keyboard on sendBox and refreshes the emoji button's icon.
     */
    public class KeyboardToggleClick implements View.OnClickListener {
        public KeyboardToggleClick() {
        }

        @Override
        public void onClick(View v) {
            String currentKey = getCurrentKey();
            EmojiPopup keyboard = keyboardsByKey.get(currentKey);
            // Acts only while emojiKeyboardShown is true, which EmojiToggleClick sets when it opens the
            // popup; this click does not reset the flag.
            if (keyboard.emojiKeyboardShown) {
                keyboard.dismiss();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(sendBox, InputMethodManager.SHOW_IMPLICIT);
                emojiButton = viewsByKey.get(currentKey)
                        .findViewById(R.id.emoji_btn);
                setEmojiIcon(emojiButton, keyboard.emojiKeyboardShown);
            }

        }
    }

    /**
     * Emoji button: toggles the current chat's popup between shown and dismissed, keeps
     * emojiKeyboardShown in step, and sets the button icon from that flag.
     */
    public class EmojiToggleClick implements View.OnClickListener {
        public EmojiToggleClick() {
        }

        @Override
        public void onClick(View v) {
            String currentKey = getCurrentKey();
            EmojiPopup keyboard = keyboardsByKey.get(currentKey);
            // When the popup is not showing, the layout listener is registered again. It shows now
            // if the soft keyboard is open; otherwise showPending is set and the soft keyboard is
            // requested.
            if (!keyboard.popup.isShowing()) {
                keyboard.anchor.getViewTreeObserver()
                        .addOnGlobalLayoutListener(keyboard.layoutListener);
                if (keyboard.keyboardOpen) {
                    keyboard.show();
                } else {
                    // The box gets focus first so the soft keyboard can open on it; keyboardOpen
                    // is checked a second time after the focus request.
                    keyboard.editText.setFocusableInTouchMode(true);
                    keyboard.editText.requestFocus();
                    if (keyboard.keyboardOpen) {
                        keyboard.show();
                    } else {
                        keyboard.showPending = true;
                    }

                    // The soft keyboard is requested for the popup's own edit text, taken from the
                    // popup rather than the shared sendBox.
                    InputMethodManager imm = (InputMethodManager) keyboard.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(keyboard.editText, InputMethodManager.SHOW_IMPLICIT);
                }

                // Marked shown even when the show is only pending.
                keyboard.emojiKeyboardShown = true;
            } else {
                keyboard.dismiss();
                keyboard.emojiKeyboardShown = false;
            }

            // Makes the layout listener registered above run now instead of at the next layout
            // pass.
            keyboard.anchor.getViewTreeObserver()
                    .dispatchOnGlobalLayout();
            emojiButton = viewsByKey.get(currentKey)
                    .findViewById(R.id.emoji_btn);
            setEmojiIcon(emojiButton, keyboard.emojiKeyboardShown);
        }
    }

    /**
     * Binder returned by onBind; getService hands back this instance directly, an arrangement that
     * works for clients in the same process.
     */
    public class LocalBinder extends Binder {
        public LocalBinder() {
        }

        public ChatService getService() {
            return ChatService.this;
        }
    }

    /**
     * Long-press handler for send boxes: shows copy_paste_menu anchored on the pressed box, and
     * returning true consumes the long press so the default long-press action does not run.
     */
    public class PasteLongClick implements View.OnLongClickListener {
        public PasteLongClick() {
        }

        @Override
        public boolean onLongClick(View v) {
            PopupMenu popup = new PopupMenu(ChatService.this, v);
            popup.getMenuInflater().inflate(R.menu.copy_paste_menu, popup.getMenu());
            // The listener is set after show; both happen on the main thread, so no item click can
            // be handled in between.
            popup.show();
            // Set a listener so we are notified if a menu item is clicked
            popup.setOnMenuItemClickListener(new PasteMenuListener((EditText) v));
            return true;
        }

        public class PasteMenuListener implements PopupMenu.OnMenuItemClickListener {
            public final EditText pressedBox;

            public PasteMenuListener(EditText pressedBox) {
                this.pressedBox = pressedBox;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.edit_paste) {
                    // Clipboard service of the service context, read only when the paste item was
                    // chosen.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Only plain-text clips are pasted: the first item, at the cursor of the box
                    // that was long-pressed.
                    if (clipboard.hasPrimaryClip()
                            && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        pressedBox.getText().insert(pressedBox.getSelectionStart(), clipboard.getPrimaryClip()
                                .getItemAt(0).getText().toString());
                    }
                }
                // Every menu item is reported as handled, including items other than paste.
                return true;
            }
        }
    }
}
