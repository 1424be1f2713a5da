package app.bubble.hero;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import app.bubble.core.spring.ButtonSpec;
import app.bubble.core.spring.SpringListener;
import app.bubble.core.ui.hero.manager.BubbleManager;

import java.io.Serializable;

/**
 * One chat head. Two springs hold its top-left corner in panel pixels; every spring update moves
 * the view and is reported to the manager's active arrangement. A drag past the touch slop puts
 * both springs on ANCHOR and moves the head with the finger; the release hands the finger's
 * velocity to the arrangement, and a touch that never passed the slop is a tap.
 */
@SuppressLint("ViewConstructor")
public class BubbleView<T extends Serializable> extends ImageView {

    public enum ItemState {FREE, CAPTURED}

    /**
     * True while the user drags any head.
     */
    public static boolean dragging;
    /**
     * From the "vibrate" setting: a short buzz when a dragged head enters the close button.
     */
    public static boolean vibration = true;

    public final BubbleManager<T> manager;
    public final T key;
    /**
     * A sticky head (the recent chats head) is never closed.
     */
    public boolean sticky;
    /**
     * A head whose centre comes this close to the close button's centre is captured.
     */
    public int captureRadius;
    public ItemState state = ItemState.FREE;
    public final ButtonSpec horizontalSpring;
    public final ButtonSpec verticalSpring;
    public final int touchSlop;
    public VelocityTracker velocityTracker;
    public float downX, downY;
    public double startX, startY;
    /**
     * True once the finger of the current touch has passed the touch slop.
     */
    public boolean moved;

    public BubbleView(BubbleManager<T> manager, T key, boolean sticky) {
        super(manager.context);
        this.manager = manager;
        this.key = key;
        this.sticky = sticky;
        captureRadius = manager.config.maxWidth;
        touchSlop = ViewConfiguration.get(manager.context).getScaledTouchSlop();
        horizontalSpring = new ButtonSpec(manager.springSystem);
        verticalSpring = new ButtonSpec(manager.springSystem);
        horizontalSpring.setSpringConfig(SpringConfigs.LINEAR);
        verticalSpring.setSpringConfig(SpringConfigs.LINEAR);
        MoveListener mover = new MoveListener();
        horizontalSpring.addListener(mover);
        verticalSpring.addListener(mover);
    }

    public static void setVibration(boolean on) {
        vibration = on;
    }

    public T getKey() {
        return key;
    }

    public ItemState getState() {
        return state;
    }

    public void setState(ItemState state) {
        this.state = state;
    }

    public ButtonSpec getHorizontalSpring() {
        return horizontalSpring;
    }

    public ButtonSpec getVerticalSpring() {
        return verticalSpring;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates: the view itself moves under the finger.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        MotionEvent screenEvent = MotionEvent.obtain(event);
        screenEvent.setLocation(rawX, rawY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = rawX;
                downY = rawY;
                startX = horizontalSpring.currentState.position;
                startY = verticalSpring.currentState.position;
                moved = false;
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(screenEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null) break;
                velocityTracker.addMovement(screenEvent);
                if (!moved && Math.hypot(rawX - downX, rawY - downY) > touchSlop) {
                    moved = true;
                    dragging = true;
                    horizontalSpring.setSpringConfig(SpringConfigs.ANCHOR);
                    verticalSpring.setSpringConfig(SpringConfigs.ANCHOR);
                    if (!sticky) manager.closeButton.appear();
                }
                if (moved) {
                    horizontalSpring.setCurrentValue(startX + rawX - downX, true);
                    verticalSpring.setCurrentValue(startY + rawY - downY, true);
                    // Marked while over the close button, so a slow release is captured there
                    // instead of being pulled back to its slot.
                    boolean inside = !sticky && manager.distanceToCloseButton(
                            (float) horizontalSpring.currentState.position + manager.config.maxWidth / 2,
                            (float) verticalSpring.currentState.position + manager.config.maxHeight / 2) < captureRadius;
                    if (inside && state == ItemState.FREE && vibration) {
                        ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
                    }
                    state = inside ? ItemState.CAPTURED : ItemState.FREE;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) break;
                velocityTracker.addMovement(screenEvent);
                velocityTracker.computeCurrentVelocity(1000);
                int xVelocity = (int) velocityTracker.getXVelocity();
                int yVelocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                if (manager.dialogHost != null) {
                    manager.dialogHost.onBubbleReleased(this, xVelocity, yVelocity, horizontalSpring, verticalSpring, moved);
                }
                break;
        }
        screenEvent.recycle();
        return true;
    }

    /**
     * Moves the view with its springs and reports each update with the head's speed in px/s.
     */
    public class MoveListener extends SpringListener {
        @Override
        public void onSpringUpdate(ButtonSpec spring) {
            setTranslationX((float) horizontalSpring.currentState.position);
            setTranslationY((float) verticalSpring.currentState.position);
            if (manager.dialogHost != null) {
                int speed = (int) Math.hypot(horizontalSpring.getVelocity(), verticalSpring.getVelocity());
                manager.dialogHost.onBubbleMoved(BubbleView.this, moved && velocityTracker != null,
                        manager.width, manager.height, spring, horizontalSpring, verticalSpring, speed);
            }
        }
    }
}
