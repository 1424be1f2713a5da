/*
 * Posts notifications from several messaging packages through ChatFixture and checks how the
 * listener turns each title and text into a chat key, a sender and a message text. It also checks
 * the side effects: heads, the reply notice, the avatar and badge files, and the two preferences
 * that stop all handling. assertMessage reads the last message stored for a key, so each check
 * sees only the latest post to that chat.
 */
package droid.whatsdirectchat.whatsbubble.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.AppConfig;
import app.notification.bubble.ChatStyleStore;
import app.notification.bubble.NotificationCache;

import droid.whatsdirectchat.whatsbubble.R;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NotificationListnerServiceReTest {

    /**
     * A fresh fixture per test instance, whose constructor resets the static caches before
     * anything is posted.
     */
    public final ChatFixture f = new ChatFixture();

    @After
    public void stop() {
        f.stop();
    }

    @Test
    public void aWhatsAppMessageWithReplyMakesAHeadWhoseWindowListsIt() {
        f.start().post("com.whatsapp", f.withReply(ChatFixture.message("Ann", "Hello", 1000)));

        String key = "com.whatsapp#Ann";
        assertNotNull(f.chat.bubbleManager.getBubble(key));
        assertEquals("Hello", ((TextView) f.row(key, 0).findViewById(R.id.leftSingleMessage)).getText().toString());
        // With a reply action present, the notice that replies are unavailable stays hidden.
        assertEquals(View.GONE, f.window(key).findViewById(R.id.replyNotice).getVisibility());
    }

    @Test
    public void aGroupTitleGivesOneHeadForTheGroupWithTheSendersName() {
        // A title of the form "Group (n messages): Sender" keys on the group name alone, so posts
        // with different counts land in the same head.
        f.start().post("com.whatsapp", ChatFixture.message("Family (3 messages): Ann", "Hi all", 1000));
        f.post("com.whatsapp", ChatFixture.message("Family (4 messages): Bob", "Hey", 2000));

        assertEquals(1, f.chat.bubbleManager.bubbles.size());
        assertEquals("com.whatsapp#Family", f.chat.bubbleManager.bubbles.get(0).getKey());
        // Rows 0 and 1 show each message's own sender in the left name view.
        assertEquals("Ann", ((TextView) f.row("com.whatsapp#Family", 0).findViewById(R.id.leftName)).getText().toString());
        assertEquals("Bob", ((TextView) f.row("com.whatsapp#Family", 1).findViewById(R.id.leftName)).getText().toString());
    }

    @Test
    public void theOtherAppsTitleFormsAreParsedAsTheListenerSays() {
        // Each package has its own form: "Group: Sender"; "Name (n)"; "Group (n): Sender"; a
        // "Sender: " prefix on the text; "sender to Group: " before the text; and 'Sender in
        // "Group"'. The keys and senders asserted below fix the result of each.
        f.start().post("org.telegram.messenger", ChatFixture.message("Team: Bob", "one", 1000));
        f.post("org.telegram.plus", ChatFixture.message("Ann (2)", "two", 2000));
        f.post("org.thunderdog.challegram", ChatFixture.message("Crew (5): Cy", "three", 3000));
        f.post("com.facebook.orca", ChatFixture.message("Team", "Bob: four", 4000));
        f.post("com.instagram.android", ChatFixture.message("Team", "bob to Team: five", 5000));
        f.post("com.skype.raider", ChatFixture.message("Bob in \"Team\"", "six", 6000));

        assertMessage("org.telegram.messenger#Team", "Bob", "one");
        assertMessage("org.telegram.plus#Ann", "Ann", "two");
        assertMessage("org.thunderdog.challegram#Crew", "Cy", "three");
        assertMessage("com.facebook.orca#Team", "Bob", "four");
        assertMessage("com.instagram.android#Team", "bob", "five");
        assertMessage("com.skype.raider#Team", "Bob", "six");
    }

    @Test
    public void oneToOneTitlesAndTextsThatLookLikeGroupsStayOneToOne() {
        SpannableString bold = new SpannableString("Dee");
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        // Titles and texts that resemble groups stay one-to-one: a count alone is stripped, a
        // bold-spanned title yields its plain text, "at 10:30" has a colon but no sender prefix,
        // and "cy sent a photo" starts with the name but is kept whole.
        f.start().post("com.whatsapp", ChatFixture.message("Ann (2 messages)", "one", 1000));
        f.post("com.whatsapp", ChatFixture.message("", "two", 2000).setContentTitle(bold));
        f.post("com.facebook.orca", ChatFixture.message("Bob", "at 10:30", 3000));
        f.post("com.instagram.android", ChatFixture.message("cy", "cy sent a photo", 4000));

        assertMessage("com.whatsapp#Ann", "Ann", "one");
        assertMessage("com.whatsapp#Dee", "Dee", "two");
        assertMessage("com.facebook.orca#Bob", "Bob", "at 10:30");
        assertMessage("com.instagram.android#cy", "cy", "cy sent a photo");
    }

    @Test
    public void nothingHappensWithTheServiceOffOrTheAppSwitchedOff() {
        f.start();
        // The service switch lives in the PREFS_DATA file, apart from the per-app switch; it is
        // turned back on before the second post so that only the app switch blocks that one.
        f.app.getSharedPreferences("PREFS_DATA", 0).edit().putBoolean("serviceEnabled", false).commit();
        f.post("com.whatsapp", ChatFixture.message("Ann", "Hello", 1000));
        f.app.getSharedPreferences("PREFS_DATA", 0).edit().putBoolean("serviceEnabled", true).commit();
        ChatStyleStore.setPrefBoolean(f.app, "app: com.whatsapp", false);
        f.post("com.whatsapp", ChatFixture.message("Ann", "Hello", 2000));

        // Neither post creates a bubble manager or caches a content intent.
        assertNull(f.chat.bubbleManager);
        assertTrue(NotificationCache.contentIntents.isEmpty());
    }

    @Test
    public void aTelegramMessageWithoutPictureGetsALetterAvatarAndTheReplyNotice() {
        f.start().post("org.telegram.messenger", ChatFixture.message("Bob", "Hi", 1000));

        // The avatar is saved in the private "chatbubbles" directory as the chat key plus ".png";
        // a non-empty file proves one was drawn even though the notification had no picture.
        File avatar = new File(f.app.getDir("chatbubbles", Context.MODE_PRIVATE), "org.telegram.messenger#Bob.png");
        assertTrue(avatar.length() > 0);
        // No reply action: the window offers no reply box, only the notice.
        assertEquals(View.VISIBLE, f.window("org.telegram.messenger#Bob").findViewById(R.id.replyNotice).getVisibility());
    }

    @Test
    public void theAppsIconIsSavedAsItsBadge() {
        // A 48 by 48 bitmap registered as the package's icon gives the listener an icon to save.
        shadowOf(f.app.getPackageManager()).setApplicationIcon("com.whatsapp", new BitmapDrawable(
                f.app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        f.start().post("com.whatsapp", ChatFixture.message("Ann", "Hello", 1000));

        // Badges are saved per package, not per chat, in the private "badges" directory.
        File badge = new File(f.app.getDir("badges", Context.MODE_PRIVATE), "com.whatsapp.png");
        assertTrue(badge.length() > 0);
    }

    /**
     * If no adapter exists for the key, this throws a NullPointerException instead of failing an
     * assertion.
     */
    public void assertMessage(String key, String sender, String text) {
        AppConfig last = f.chat.adaptersByKey.get(key).getLastMessage();
        assertEquals(sender, last.sender);
        assertEquals(text, last.text);
    }
}
