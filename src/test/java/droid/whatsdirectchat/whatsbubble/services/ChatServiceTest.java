/*
 * Drives ChatService through ChatFixture. Each test posts notifications to the listener, which
 * hands them to the bound service, then acts on the heads and chat windows the service builds. It
 * checks the stored messages, the broadcasts and the activities that follow. Settings go straight
 * into the default shared preferences between steps, so a value changed mid-test is seen by the
 * next action that reads it. The @After step unregisters the listener's receiver and dismisses any
 * open preview so neither carries into the next test.
 */
package droid.whatsdirectchat.whatsbubble.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import app.bubble.hero.HeroController;
import app.network.AppConfig;
import app.notification.bubble.ChatStyleStore;
import app.recent.RecentChatAdapter;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.activities.AppSettingsActivity;
import droid.whatsdirectchat.whatsbubble.activities.HomeFunctionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    /**
     * A fresh fixture per test instance; its constructor clears the static caches and sets
     * serviceEnabled, so every test starts from empty shared state.
     */
    public final ChatFixture f = new ChatFixture();
    /**
     * Heads and adapters are keyed by package and chat title joined with '#'.
     */
    public static final String ANN = "com.whatsapp#Ann";

    @After
    public void stop() {
        f.stop();
    }

    /**
     * Only Boolean and Integer are handled: any other value reaches the Integer cast and throws
     * ClassCastException. commit writes synchronously, so the next step already sees the value.
     */
    public void setting(String key, Object value) {
        if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(f.app).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            PreferenceManager.getDefaultSharedPreferences(f.app).edit().putInt(key, (Integer) value).commit();
        }
    }

    /**
     * After the click, settle runs the main looper for 500 ms so the posted send work is done
     * before anything is asserted.
     */
    public void send(String key, String text) {
        TextView box = f.window(key).findViewById(R.id.sendBox);
        box.setText(text);
        f.window(key).findViewById(R.id.sendButton).performClick();
        ChatFixture.settle();
    }

    /**
     * Filters, in order, every broadcast the app has sent so far; the record is never cleared
     * within a test, so counts add up across steps.
     */
    public List<Intent> broadcasts(String action) {
        List<Intent> sent = new ArrayList<>();
        for (Intent i : shadowOf(f.app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                sent.add(i);
            }
        }
        return sent;
    }

    @Test
    public void sendFiresTheCachedReplyIntentWithTheTextAndShowsTheMessage() {
        f.start().post("com.whatsapp", f.withReply(ChatFixture.message("Ann", "Hello", 1000)));

        // Whitespace-only text sends nothing: no reply broadcast appears.
        send(ANN, "   ");
        assertTrue(broadcasts("reply").isEmpty());
        send(ANN, "See you");
        // The reply intent carries the typed text under the RemoteInput key "reply_text" that
        // withReply declared.
        Intent reply = broadcasts("reply").get(0);
        assertEquals("See you", RemoteInput.getResultsFromIntent(reply).getCharSequence("reply_text").toString());
        AppConfig sent = f.chat.adaptersByKey.get(ANN).getLastMessage();
        assertFalse(sent.incoming);
        assertEquals("See you", sent.text);
        // Row 1 because row 0 is the incoming "Hello"; outgoing messages fill the right-hand text
        // view.
        assertEquals("See you", ((TextView) f.row(ANN, 1).findViewById(R.id.rightSingleMessage)).getText().toString());
    }

    @Test
    public void theTestChatHeadShowsItsDummyMessageAndRepliesLocally() {
        f.start();
        HomeFunctionActivity.showTestChatHead(f.app, null, false);
        ChatFixture.settle();

        String key = "wb#Jordan Pike";
        String[] dummies = {f.app.getString(R.string.dummy_message_1), f.app.getString(R.string.dummy_message_2),
                f.app.getString(R.string.dummy_message_3), f.app.getString(R.string.dummy_message_4),
                f.app.getString(R.string.dummy_message_5), f.app.getString(R.string.dummy_message_6)};
        // The test head picks one of six dummy messages, so any of them passes.
        assertTrue(Arrays.asList(dummies).contains(f.chat.adaptersByKey.get(key).getLastMessage().text));
        send(key, "On my way");
        assertEquals("On my way", f.chat.adaptersByKey.get(key).getLastMessage().text);
        // The test head has no cached reply intent, so sending stays local and nothing is
        // broadcast.
        assertTrue(shadowOf(f.app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void openAppSendsTheContentIntentAndWithCloseheadsEveryHeadCloses() {
        PendingIntent open = PendingIntent.getBroadcast(f.app, 2, new Intent("open"), PendingIntent.FLAG_IMMUTABLE);
        f.start().post("com.whatsapp", ChatFixture.message("Ann", "Hello", 1000).setContentIntent(open));
        f.post("com.whatsapp", ChatFixture.message("Bob", "Hi", 2000));

        f.window(ANN).findViewById(R.id.ivOpenApp).performClick();
        assertEquals(1, broadcasts("open").size());
        // With the default setting, opening the app leaves both heads up.
        assertEquals(2, f.chat.bubbleManager.bubbles.size());
        // With closeheads on, the same click removes every head, Bob's as well as Ann's.
        setting("closeheads", true);
        f.window(ANN).findViewById(R.id.ivOpenApp).performClick();
        assertTrue(f.chat.bubbleManager.bubbles.isEmpty());
    }

    @Test
    public void thePreviewShowsAndGoesAfterItsTimeoutAndNotWithToastmsgOff() {
        f.start().post("com.whatsapp", ChatFixture.message("Ann", "Hello", 1000));
        // A message while the preview shows is written into it.
        f.post("com.whatsapp", ChatFixture.message("Bob", "Hi", 2000));
        assertTrue(f.chat.previewDialog.isShowing());
        assertEquals("Hi", f.chat.previewDialog.messageText.getText().toString());
        // Three seconds outlasts the preview's timeout, so the dialog is gone afterwards.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(f.chat.previewDialog.isShowing());
        // Once it is gone, the next message gets a preview of its own.
        f.post("com.whatsapp", ChatFixture.message("Cy", "Yo", 3000));
        assertTrue(f.chat.previewDialog.isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        setting("toastmsg", false);
        f.post("com.whatsapp", ChatFixture.message("Dee", "Hey", 4000));
        assertFalse(f.chat.previewDialog.isShowing());
        // With toastmsg off, the new message neither shows the dialog nor overwrites its text,
        // which still holds Cy's "Yo".
        assertEquals("Yo", f.chat.previewDialog.messageText.getText().toString());
    }

    @Test
    public void recentChatsModeListsAClosedChatAndItsRowOpensItAgain() {
        setting("recenthead", true);
        f.start().post("com.whatsapp", ChatFixture.message("Ann", "Hello", 1000));
        // With recenthead on before start, the first post also creates the recent-chats head under
        // its fixed key.
        assertNotNull(f.chat.bubbleManager.getBubble("chat#recenttag"));

        f.chat.bubbleManager.closeBubble(ANN, true);
        // Closing a chat adds its key to the static list that the recent head shows.
        assertEquals(Arrays.asList(ANN), RecentChatAdapter.chatIds);
        RecyclerView list = f.window("chat#recenttag").findViewById(R.id.recentList);
        // Layout binds the rows; without it getChildAt(0) would be null.
        ChatFixture.lay(list, 800);
        list.getChildAt(0).performClick();
        ChatFixture.settle();
        // Opening from the recent row removes the key from the list, brings the head back and
        // expands its window, shown by a HeroController as current.
        assertTrue(RecentChatAdapter.chatIds.isEmpty());
        assertNotNull(f.chat.bubbleManager.getBubble(ANN));
        assertTrue(f.chat.bubbleManager.getCurrent() instanceof HeroController);
    }

    @Test
    public void markAsReadSendsTheReadIntentWhenTheWindowOpens() {
        PendingIntent read = PendingIntent.getBroadcast(f.app, 3, new Intent("read"), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.WearableExtender wear = new NotificationCompat.WearableExtender()
                .addAction(new NotificationCompat.Action(0, "Mark as read", read));
        f.start().post("com.whatsapp", ChatFixture.message("Ann", "Hello", 1000).extend(wear));

        // The first tap expands with markAsRead off, so no read broadcast. The second tap
        // collapses, and the third, with markAsRead on, expands again and sends the read intent
        // exactly once.
        ChatFixture.tap(f.chat.bubbleManager.getBubble(ANN));
        assertTrue(f.chat.bubbleManager.getCurrent() instanceof HeroController);
        assertTrue(broadcasts("read").isEmpty());
        ChatFixture.tap(f.chat.bubbleManager.getBubble(ANN));
        setting("markAsRead", true);
        ChatFixture.tap(f.chat.bubbleManager.getBubble(ANN));
        assertEquals(1, broadcasts("read").size());
    }

    @Test
    public void fontsizeAndTimeFormatShapeTheMessageRows() {
        setting("fontsize", 6);
        setting("timeFormat", true);
        Calendar at = Calendar.getInstance();
        // A local time of 15:05 makes the 24-hour format checkable in any time zone; the seconds
        // left from now do not show in an hours:minutes stamp.
        at.set(2026, Calendar.MARCH, 2, 15, 5);
        f.start().post("com.whatsapp", ChatFixture.message("Ann", "Hello", at.getTimeInMillis()));

        View row = f.row(ANN, 0);
        assertEquals("15:05", ((TextView) row.findViewById(R.id.leftTimeStamp)).getText().toString());
        // The test expects fontsize 6 to draw at 20 sp, converted to pixels with the device's
        // display metrics.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, f.app.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) row.findViewById(R.id.leftSingleMessage)).getTextSize(), 0.01);
    }

    @Test
    public void withInstantReplyATapOnThePreviewOpensTheChat() {
        setting("instantReply", true);
        f.start().post("com.whatsapp", ChatFixture.message("Ann", "Hello", 1000));

        // With instantReply on, a tap on the preview closes it and expands Ann's chat, whose
        // window is then a child of the hero frame.
        f.chat.previewDialog.container.performClick();
        ChatFixture.settle();
        assertFalse(f.chat.previewDialog.isShowing());
        assertTrue(f.chat.bubbleManager.getCurrent() instanceof HeroController);
        assertSame(f.chat.bubbleManager.heroFrame, f.window(ANN).getParent());
    }

    @Test
    public void chatHistoryOffDropsAClosedChatsMessagesAndOnKeepsThem() {
        f.start().post("com.whatsapp", ChatFixture.message("Ann", "one", 1000));
        f.chat.bubbleManager.closeBubble(ANN, true);
        // With chatHistory off by default, closing drops the old messages, so after "two" only one
        // remains.
        f.post("com.whatsapp", ChatFixture.message("Ann", "two", 2000));
        assertEquals(1, f.chat.adaptersByKey.get(ANN).getItemCount());

        setting("chatHistory", true);
        f.chat.bubbleManager.closeBubble(ANN, true);
        f.post("com.whatsapp", ChatFixture.message("Ann", "three", 3000));
        // With chatHistory on, "two" survives the close, so "three" makes two items.
        assertEquals(2, f.chat.adaptersByKey.get(ANN).getItemCount());
    }

    @Test
    public void layoutNumber3InflatesTheLayoutWithTheEmojiButtonBesideSend() {
        ChatStyleStore.setLayoutNumber(f.app, 3);
        f.start().post("com.whatsapp", ChatFixture.message("Ann", "Hello", 1000));

        // Only layout 3 puts the emoji button between the send box and the send button.
        ViewGroup replyLayout = f.window(ANN).findViewById(R.id.replyLayout);
        // Child 0 is the send box; child 1 must be the emoji button.
        assertEquals(R.id.emoji_btn, replyLayout.getChildAt(1).getId());
    }

    @Test
    public void theSettingsButtonOpensTheAppSettingsAsANewTask() {
        f.start().post("com.whatsapp", ChatFixture.message("Ann", "Hello", 1000));

        f.window(ANN).findViewById(R.id.ivSettingApp).performClick();
        Intent started = shadowOf(f.app).getNextStartedActivity();
        assertEquals(AppSettingsActivity.class.getName(), started.getComponent().getClassName());
        // The default passed is true, so this proves the extra was explicitly set to false.
        assertFalse(started.getBooleanExtra("isFromHome", true));
        // Masking isolates NEW_TASK, which the platform requires when an activity is started from
        // a non-activity context such as a service.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void inTheOlderOfTwoChatsPasteTheSendKeyAndTheScrollActOnThatChat() {
        f.start().post("com.whatsapp", f.withReply(ChatFixture.message("Ann", "Hello", 1000)));
        // Nineteen more posts give Ann twenty rows, positions 0 to 19.
        for (int i = 1; i < 20; i++) {
            f.post("com.whatsapp", ChatFixture.message("Ann", "Line " + i, 1000 + i));
        }
        f.post("org.telegram.messenger", ChatFixture.message("Ilse", "Hi", 5000));

        // In Ann's window, the keyboard shrinks her list while it shows her first message.
        ChatFixture.tap(f.chat.bubbleManager.getBubble(ANN));
        RecyclerView list = f.window(ANN).findViewById(R.id.listView);
        ChatFixture.lay(list, 800);
        // Scroll to the top, lay out at full height, then shrink to 100 px as a keyboard would;
        // the assertion shows the list then jumps to the last row, 19.
        list.scrollToPosition(0);
        ChatFixture.lay(list, 800);
        ChatFixture.lay(list, 100);
        ChatFixture.settle();
        assertEquals(19, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());

        // Captured before pasting, to prove the paste does not spill into the other chat's box.
        TextView ilseBox = f.window("org.telegram.messenger#Ilse").findViewById(R.id.sendBox);
        ((ClipboardManager) f.app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("copied", "See you at 8"));

        TextView box = f.window(ANN).findViewById(R.id.sendBox);
        // The long click opens the popup menu, and paste is chosen from it by id.
        assertTrue(box.performLongClick());
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.edit_paste, 0);
        assertEquals("See you at 8", box.getText().toString());
        assertEquals("", ilseBox.getText().toString());

        // The IME send action sends like the button and then clears the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ChatFixture.settle();
        assertEquals("See you at 8", f.chat.adaptersByKey.get(ANN).getLastMessage().text);
        assertEquals("", box.getText().toString());
    }

    @Test
    public void recentChatsTurnedOnWhileTheServiceRunsStartOnceNoHeadIsLeft() {
        f.start().post("com.whatsapp", ChatFixture.message("Ann", "Hello", 1000));
        // Turned on only after the service is running and Ann's head is up; closing Ann then
        // leaves no head.
        setting("recenthead", true);
        f.chat.bubbleManager.closeBubble(ANN, true);

        f.post("org.telegram.messenger", ChatFixture.message("Ilse", "Hi", 2000));
        // The next post creates the recent head, because no head was left.
        assertNotNull(f.chat.bubbleManager.getBubble("chat#recenttag"));
        f.chat.bubbleManager.closeBubble("org.telegram.messenger#Ilse", true);
        // Only Ilse is listed: Ann, closed before the recent head existed, is not.
        assertEquals(Arrays.asList("org.telegram.messenger#Ilse"), RecentChatAdapter.chatIds);
    }
}
