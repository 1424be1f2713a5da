package app.bubble.core.ui.hero.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.facebook.rebound.SpringSystem;

import app.bubble.hero.BubbleView;
import app.bubble.hero.DialogConfig;
import app.bubble.hero.DialogContract;
import app.bubble.hero.DialogHost;
import app.bubble.hero.ExcludedFilter;
import app.bubble.hero.HeroController;
import app.bubble.hero.HeroFrame;
import app.bubble.hero.Holder;
import app.bubble.hero.PositionController;
import app.chat.heads.bubble.hero.host.BubbleHost;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns the heads and the two arrangements they are shown in: the minimized stack
 * (ExcludedFilter) and the chat row (HeroController), one of which is active. It builds the
 * overlay, the chat window frame and the close button, and the host puts them on the screen in
 * one panel. Every spring of the heads and of the close button runs in one SpringSystem.
 */
public class BubbleManager<T extends Serializable> implements DialogContract<T> {

    public final Context context;
    public final BubbleHost host;
    public final SpringSystem springSystem = SpringSystem.create();
    /**
     * Panel size, set by the panel's layout; arrangements are shown only once it is known.
     */
    public int width;
    public int height;
    public DialogConfig config;
    public final List<BubbleView<T>> bubbles = new ArrayList<>();
    public final Map<Class<?>, DialogHost> arrangements = new HashMap<>();
    /**
     * The active arrangement; null until the first one is shown.
     */
    public DialogHost dialogHost;
    public ScreenRequest pendingRequest;
    /**
     * Full-panel view under the heads; its background fades to a dim shade while a chat is open.
     */
    public final View overlayView;
    public boolean overlayVisible;
    public final HeroFrame heroFrame;
    public final PositionController closeButton;
    public CaptureListener captureListener = new CaptureListener();
    public CloseHandler closeHandler = new CloseHandler();
    /**
     * Fills the chat window frame with the view of a key. (Qualified: DialogContract has a
     * Callback of its own.)
     */
    public app.bubble.hero.Callback<T> chatViewCallback;
    public Holder holder;
    public DialogContract.Callback<T> closeCallback;
    public DialogContract.Request bubbleListener;
    public DialogContract.Result replyListener;
    /**
     * Only checked for null by HeroController; nothing sets it.
     */
    public Object selectionListener;

    public BubbleManager(Context context, BubbleHost host) {
        this.context = context;
        this.host = host;
        host.presenter = this;
        config = new DialogConfig(context);
        arrangements.put(ExcludedFilter.class, new ExcludedFilter<>(this));
        arrangements.put(HeroController.class, new HeroController<>(this));
        overlayView = new View(context);
        overlayView.setBackground(new TransitionDrawable(new Drawable[]{
                new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0x99000000)}));
        overlayView.setClickable(false);
        heroFrame = new HeroFrame(context);
        closeButton = new PositionController(context, this);
        host.attach(this);
    }

    public void setLayout(DialogConfig config) {
        this.config = config;
        if (dialogHost != null) {
            dialogHost.setConfig(config);
        }
    }

    public DialogHost getCurrent() {
        return dialogHost;
    }

    /**
     * Shows the arrangement of this class, or queues it until the panel has a size.
     */
    public void showArrangement(Class<? extends DialogHost> type, Bundle extras) {
        // before the first layout nothing has a place yet, so the heads jump there
        ScreenRequest request = new ScreenRequest(type, extras, width > 0 && height > 0);
        if (width > 0 && height > 0) {
            showScreen(request);
        } else {
            pendingRequest = request;
        }
    }

    /**
     * Activates the requested arrangement; showing the active one again re-lays it out. Without
     * extras, the state of the arrangement shown so far is handed over.
     */
    public void showScreen(ScreenRequest request) {
        DialogHost next = arrangements.get(request.type);
        Bundle extras = request.extras;
        if (extras == null) {
            extras = dialogHost != null ? dialogHost.saveState() : new Bundle();
        }
        if (dialogHost != null && dialogHost != next) {
            dialogHost.onDeactivate(width, height);
        }
        dialogHost = next;
        host.setExpanded(!(next instanceof ExcludedFilter));
        next.onRestore(this, extras, width, height, request.animated);
    }

    public BubbleView<T> getBubble(T key) {
        for (BubbleView<T> item : bubbles) {
            if (item.getKey().equals(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Adds a head of the configured size to the panel and to the active arrangement.
     */
    public BubbleView<T> createBubble(T key, boolean sticky, boolean animated) {
        BubbleView<T> item = new BubbleView<>(this, key, sticky);
        host.panel.addView(item, host.createLayoutParams(config.maxWidth, config.maxHeight, Gravity.TOP | Gravity.START, 0));
        bubbles.add(item);
        if (dialogHost != null) {
            dialogHost.onBubbleAdded(item, animated);
        }
        return item;
    }

    /**
     * Closes the head of this key, if there is one.
     */
    public void closeBubble(T key, boolean userTriggered) {
        BubbleView<T> item = getBubble(key);
        if (item != null) {
            bubbles.remove(item);
            destroyBubble(item, userTriggered);
        }
    }

    /**
     * Tears down a head that is already out of bubbles: its view, its springs, and its place in
     * the active arrangement.
     */
    public void destroyBubble(BubbleView<T> item, boolean userTriggered) {
        host.panel.removeView(item);
        item.getHorizontalSpring().destroy();
        item.getVerticalSpring().destroy();
        if (dialogHost != null) {
            dialogHost.onBubbleRemoved(item);
        }
    }

    public void detachBubbleView(BubbleView item, HeroFrame container) {
        container.removeAllViews();
    }

    public void removeBubbleView(BubbleView item, HeroFrame container) {
        container.removeAllViews();
    }

    /**
     * Distance from (x, y) to the centre of the close button.
     */
    public double distanceToCloseButton(float x, float y) {
        return Math.hypot(x - closeButton.centerX(), y - closeButton.centerY());
    }

    /**
     * The top-left position that puts the head's centre on the close button's centre.
     */
    public int[] getCaptureAnchor(BubbleView item) {
        return new int[]{(int) closeButton.centerX() - config.maxWidth / 2,
                (int) closeButton.centerY() - config.maxHeight / 2};
    }

    public class ScreenRequest {
        public final Class<? extends DialogHost> type;
        public final Bundle extras;
        public final boolean animated;

        public ScreenRequest(Class<? extends DialogHost> type, Bundle extras, boolean animated) {
            this.type = type;
            this.extras = extras;
            this.animated = animated;
        }
    }

    /**
     * A head dropped on the close button is handed to the active arrangement, which closes it.
     */
    public class CaptureListener {
        public void onBubbleCaptured(BubbleManager manager, BubbleView item) {
            manager.dialogHost.onBubbleCaptured(manager, item);
        }
    }

    public class CloseHandler {
        /**
         * Once no head is left, hides the close button, the chat window and the overlay; the
         * window stays for later heads. Leaves bubbles alone, as callers iterate over it.
         */
        public void closeAll(boolean userTriggered) {
            if (bubbles.isEmpty()) {
                closeButton.disappear(userTriggered);
                heroFrame.setVisibility(View.GONE);
                if (overlayVisible) {
                    ((TransitionDrawable) overlayView.getBackground()).reverseTransition(0);
                    overlayView.setClickable(false);
                    overlayVisible = false;
                }
                host.follow(null);
            }
        }
    }
}
