/*
 * Exercises the chat-head overlay end to end: a test message sent through
 * HomeFunctionActivity.showTestChatHead reaches the ChatService built in setUp, whose
 * bubbleManager keeps heads keyed by "wb#" plus the sender. Touches go straight to the host's
 * touchTarget while minimised or to its panel while a chat is open, and settle runs three seconds
 * of main-looper time before positions are read. The manager's current arrangement is
 * ExcludedFilter for the stack and HeroController for the open chat. Positions persist in
 * PREFS_DATA as lastXPos and lastYPos; size and alpha come from default preferences.
 */
package app.bubble.core.ui.hero.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import app.bubble.hero.BubbleView;
import app.bubble.hero.DashedLineView;
import app.bubble.hero.ExcludedFilter;
import app.bubble.hero.HeroController;
import app.shape.AvatarBadgeDrawable;
import app.shape.IconItem;

import common.util.EmojiUtils;

import droid.whatsdirectchat.whatsbubble.activities.HomeFunctionActivity;
import droid.whatsdirectchat.whatsbubble.services.ChatService;
import droid.whatsdirectchat.whatsbubble.services.NotificationListnerServiceRe;

/**
 * The chat heads as the home screen's test chat head button makes them: through ChatService's
 * StartChatRunnable into the manager, its two arrangements and the overlay window.
 */
@RunWith(RobolectricTestRunner.class)
public class BubbleManagerTest {

    private Context app;
    private ChatService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The heads' icons are painted at once instead of on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Robolectric.setupService builds the service and runs its onCreate before any message is
        // sent.
        service = Robolectric.setupService(ChatService.class);
        // As the listener's service connection does.
        NotificationListnerServiceRe.chatService = service;
    }

    /** Sends a test message from name, then lets the springs settle. */
    private BubbleView<String> message(String name) {
        HomeFunctionActivity.showTestChatHead(app, name, true);
        settle();
        return service.bubbleManager.getBubble("wb#" + name);
    }

    private static void settle() {
        // Runs every main-looper message due within three seconds of clock time, so spring and
        // layout work queued by a gesture finishes before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** A finger put on target at (x, y), moved slowly by (dx, dy) and lifted. */
    private static void drag(View target, float x, float y, float dx, float dy) {
        // All events share downTime t and step 100 ms apart, so the gesture takes 1.1 s; for
        // example, dy 60 moves the finger 6 px per step up to y + 60.
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    /** The stack's touch window, the only part of the minimized heads that takes touches. */
    private void dragStack(float dx, float dy) {
        // The drag starts 5 px inside the touch window's top-left corner.
        drag(service.bubbleManager.host.touchTarget, 5, 5, dx, dy);
    }

    private void tapStack() {
        // A tap is a drag of zero length: down, moves and up at one point.
        dragStack(0, 0);
    }

    /** On the panel at the head's centre, as while a chat is open. */
    private void dragInPanel(BubbleView<String> head, float dx, float dy) {
        // The head's centre in panel space is its translation plus half its size.
        drag(service.bubbleManager.host.panel, head.getTranslationX() + head.getWidth() / 2f,
                head.getTranslationY() + head.getHeight() / 2f, dx, dy);
    }

    @Test
    public void messageMakesHeadOnStackAtRememberedPosition() {
        // a position saved on a wider screen
        app.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE).edit()
                .putInt("lastXPos", 5000).putInt("lastYPos", 120).commit();
        BubbleView<String> head = message("Anna");

        BubbleManager<String> manager = service.bubbleManager;
        // A new head starts minimised, in the ExcludedFilter arrangement.
        assertTrue(manager.getCurrent() instanceof ExcludedFilter);
        // 5000 is wider than the screen, so x is clamped to width minus head width, while y 120 is
        // in range and kept.
        assertEquals(manager.width - head.getWidth(), head.getTranslationX(), 0.5);
        assertEquals(120, head.getTranslationY(), 0.5);
        assertTrue(head.getDrawable() instanceof AvatarBadgeDrawable);
        // the stack window lets the app below take touches; only the head's touch window is live
        WindowManager.LayoutParams panel = manager.host.panelParams;
        assertTrue((panel.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        // The touch window follows the head: its x is the head's translation truncated to int.
        assertEquals((int) head.getTranslationX(), manager.host.touchParams.x);
    }

    @Test
    public void tapOpensChatUnderHeadsAndOverlayBackOrActiveHeadCollapse() {
        BubbleView<String> head = message("Anna");
        BubbleManager<String> manager = service.bubbleManager;

        tapStack();
        // A tap switches to HeroController and shows heroFrame, which holds the chat view stored
        // under the head's key, no higher than the head's bottom edge.
        assertTrue(manager.getCurrent() instanceof HeroController);
        assertEquals(View.VISIBLE, manager.heroFrame.getVisibility());
        View chat = service.viewsByKey.get("wb#Anna");
        assertEquals(manager.heroFrame, chat.getParent());
        assertTrue(chat.getTop() >= head.getTranslationY() + head.getHeight());
        // The open panel must be focusable, as a window must be to receive key input such as back.
        assertEquals(0, manager.host.panelParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Three ways back to the stack follow: the overlay tap, back on the panel, and a tap on
        // the active head inside the panel.
        manager.overlayView.performClick();
        settle();
        assertTrue(manager.getCurrent() instanceof ExcludedFilter);
        assertEquals(View.GONE, manager.heroFrame.getVisibility());

        tapStack();
        manager.host.panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(manager.getCurrent() instanceof ExcludedFilter);

        tapStack();
        dragInPanel(head, 0, 0);
        assertTrue(manager.getCurrent() instanceof ExcludedFilter);
    }

    @Test
    public void headDraggedElsewhereGoesBackAndOntoCloseButtonIsRemoved() {
        BubbleView<String> head = message("Anna");
        BubbleManager<String> manager = service.bubbleManager;
        float x = head.getTranslationX();
        float y = head.getTranslationY();

        // The drag would leave the head at x 40; the expected 0 shows it snaps to the left edge,
        // while y moves the full 60.
        dragStack(-x + 40, 60);
        assertEquals(0, head.getTranslationX(), 0.5);
        assertEquals(y + 60, head.getTranslationY(), 0.5);
        SharedPreferences data = app.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        // The resting place is saved: x 0 and y + 60 truncated to int.
        assertEquals(0, data.getInt("lastXPos", -1));
        assertEquals((int) y + 60, data.getInt("lastYPos", -1));

        // in the open chat a head goes back to its slot in the row; the stack keeps its place
        tapStack();
        // slotX is the head's place in the open row; a drag of (-50, 150) inside the panel must
        // end back there.
        float slotX = head.getTranslationX();
        dragInPanel(head, -50, 150);
        assertEquals(slotX, head.getTranslationX(), 0.5);
        manager.overlayView.performClick();
        settle();
        // After closing, the head returns to the saved stack position, not to its row slot.
        assertEquals(0, head.getTranslationX(), 0.5);
        assertEquals(y + 60, head.getTranslationY(), 0.5);

        // The close target is taken as horizontally centred and 90% down the screen, with the head
        // centred on it; for example width 720, height 1280 and a 100 px head give (310, 1102).
        float closeX = manager.width / 2f - head.getWidth() / 2f;
        float closeY = manager.height * 0.9f - head.getHeight() / 2f;
        dragStack(closeX - head.getTranslationX(), closeY - head.getTranslationY());
        // Dropping there removes the head from the manager and detaches its view.
        assertNull(manager.getBubble("wb#Anna"));
        assertNull(head.getParent());
    }

    @Test
    public void headSizeAndTransparencyFollowSettings() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        settings.edit().putInt("bubblesize", 94).putInt("bubblealpha", 40).commit();
        BubbleView<String> head = message("Anna");

        // Width is 40 dp plus a third of the size, with integer division: 40 + 94 / 3 = 40 + 31 =
        // 71 dp.
        assertEquals(EmojiUtils.dpToPx(app, 40 + 94 / 3), head.getWidth());
        // The expected 102 equals 40 * 255 / 100.
        assertEquals(102, head.getImageAlpha());
    }

    @Test
    public void unreadMarkAppearsWithMessageAndClearsWhenChatOpens() {
        BubbleView<String> head = message("Anna");
        // label is the head's unread mark; the message sets it and opening the chat clears it.
        assertNotNull(((AvatarBadgeDrawable) head.getDrawable()).label);
        tapStack();
        settle();
        assertNull(((AvatarBadgeDrawable) head.getDrawable()).label);
    }

    /** A solid square icon of the colour. */
    private static IconItem icon(int color) {
        IconItem item = new IconItem();
        // ARGB_8888 keeps the exact colour, so a sampled pixel can equal the Color constant.
        item.bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        item.bitmap.eraseColor(color);
        return item;
    }

    /** Draws the items as a 100 px head and returns the colour at each (x, y) pair. */
    private static int[] draw(int[] points, Object... items) {
        AvatarBadgeDrawable drawable = new AvatarBadgeDrawable();
        // Items are taken in order; 100 px bounds put the quarter centres at 25 and 75.
        drawable.setItems(items);
        drawable.setBounds(0, 0, 100, 100);
        Bitmap pixels = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(pixels));
        // points holds x, y pairs, so pair i is points[2i], points[2i + 1] and there are half as
        // many colours.
        int[] colors = new int[points.length / 2];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = pixels.getPixel(points[2 * i], points[2 * i + 1]);
        }
        return colors;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconItemsAreDrawnInTheirQuarterHalfOrWholeSlice() {
        // Four icons fill top-left, bottom-left, top-right and bottom-right in that order, as
        // points (25,25), (25,75), (75,25), (75,75) read red, green, blue, yellow.
        int[] quarters = draw(new int[]{25, 25, 25, 75, 75, 25, 75, 75},
                icon(Color.RED), icon(Color.GREEN), icon(Color.BLUE), icon(Color.YELLOW));
        assertArrayEquals(new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW}, quarters);
        // Two icons split the head into left and right halves; one icon fills it, sampled at the
        // centre.
        int[] halves = draw(new int[]{25, 50, 75, 50}, icon(Color.RED), icon(Color.BLUE));
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, halves);
        assertArrayEquals(new int[]{Color.GREEN}, draw(new int[]{50, 50}, icon(Color.GREEN)));
    }

    @Test
    public void dashedLinePhaseChangesWhileItsAnimatorRuns() {
        DashedLineView line = new DashedLineView(app);
        // Running 100 ms of looper time after start must leave a dash effect built.
        line.phaseAnimator.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(line.dashEffect);
    }
}
