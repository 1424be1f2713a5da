package app.bubble.hero;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;

import app.bubble.core.spring.ButtonSpec;
import app.bubble.core.ui.hero.manager.BubbleManager;

import java.io.Serializable;
import java.util.List;

/**
 * The minimized stack: every head sits at one point, the hero on top and the others following it.
 * Tapping the hero opens the chat row (HeroController); a dragged stack is sent to the nearer side
 * edge, and that point is kept here and written to "lastXPos"/"lastYPos" in PREFS_DATA, so the
 * stack comes back there on later activations and on the next start.
 */
public class ExcludedFilter<T extends Serializable> extends DialogHost {

    public interface Listener {
        void onModeChanged(boolean active);
    }

    /**
     * Told whether a chat is open: false when the stack is shown, true when it gives way to the
     * chat row. The first report is false, the state ChatService starts from, so the mark of the
     * first message survives the stack's first layout.
     */
    public static Listener modeListener;

    public final BubbleManager<T> manager;
    public BubbleView hero;
    /**
     * The stack's top-left point; null until first shown, then it starts from config.offset.
     */
    public Point position;
    public int areaWidth;
    public int areaHeight;

    public ExcludedFilter(DialogContract<T> host) {
        this.manager = (BubbleManager<T>) host;
    }

    @Override
    public void onRestore(DialogContract contract, Bundle savedState, int width, int height, boolean animated) {
        areaWidth = width;
        areaHeight = height;
        List<BubbleView<T>> items = manager.bubbles;
        int index = savedState.getInt("hero_index", -1);
        if (index >= 0 && index < items.size()) {
            hero = items.get(index);
        } else if (!items.contains(hero)) {
            hero = items.isEmpty() ? null : items.get(items.size() - 1);
        }
        if (position == null) {
            position = new Point(manager.config.offset);
        }
        // The default x is the full screen width, so the point is clamped onto the panel.
        position.x = Math.max(0, Math.min(position.x, width - manager.config.maxWidth));
        position.y = Math.max(0, Math.min(position.y, height - manager.config.maxHeight));
        stack(animated);
        manager.host.follow(hero);
        if (modeListener != null) {
            modeListener.onModeChanged(false);
        }
    }

    /**
     * Sends every head to the stack point, the hero drawn on top.
     */
    public void stack(boolean animated) {
        for (BubbleView<T> item : manager.bubbles) {
            moveTo(item, position.x, position.y, animated);
        }
        if (hero != null) {
            hero.bringToFront();
        }
    }

    public final void moveTo(BubbleView item, double x, double y, boolean animated) {
        ButtonSpec spring = item.getHorizontalSpring();
        spring.setSpringConfig(SpringConfigs.LINEAR);
        spring.setEndValue(x);
        if (!animated) spring.setCurrentValue(x, true);
        spring = item.getVerticalSpring();
        spring.setSpringConfig(SpringConfigs.LINEAR);
        spring.setEndValue(y);
        if (!animated) spring.setCurrentValue(y, true);
    }

    @Override
    public void onDeactivate(int width, int height) {
        if (modeListener != null) {
            modeListener.onModeChanged(true);
        }
    }

    @Override
    public void onBubbleMoved(BubbleView item, boolean dragged, int width, int height, ButtonSpec spring,
                           ButtonSpec horizontalSpring, ButtonSpec verticalSpring, int speed) {
        if (item != hero) return;
        double x = horizontalSpring.currentState.position;
        double y = verticalSpring.currentState.position;
        manager.host.follow(hero);
        // the rest of the stack trails the hero
        for (BubbleView<T> other : manager.bubbles) {
            if (other != hero) {
                other.getHorizontalSpring().setEndValue(x);
                other.getVerticalSpring().setEndValue(y);
            }
        }
        if (dragged) return;
        // Capture as in HeroController: into the close button, then closed once there.
        if (item.getState() == BubbleView.ItemState.CAPTURED && horizontalSpring.config != SpringConfigs.TETHER) {
            int[] anchor = manager.getCaptureAnchor(item);
            horizontalSpring.setAtRest();
            verticalSpring.setAtRest();
            horizontalSpring.setSpringConfig(SpringConfigs.TETHER);
            verticalSpring.setSpringConfig(SpringConfigs.TETHER);
            horizontalSpring.setEndValue(anchor[0]);
            verticalSpring.setEndValue(anchor[1]);
        }
        if (item.getState() == BubbleView.ItemState.CAPTURED && verticalSpring.isAtRest()) {
            manager.closeButton.disappear(true);
            manager.captureListener.onBubbleCaptured(manager, item);
        } else if (verticalSpring.isAtRest() && horizontalSpring.isAtRest()) {
            manager.closeButton.disappear(true);
        }
    }

    /**
     * A tap opens the chat row on this head; a drag sends the stack to the nearer side edge and
     * remembers that point.
     */
    @Override
    public boolean onBubbleReleased(BubbleView item, int xVelocity, int yVelocity, ButtonSpec horizontalSpring,
                          ButtonSpec verticalSpring, boolean wasDragged) {
        if (!wasDragged) {
            Bundle extras = new Bundle();
            extras.putInt("hero_index", manager.bubbles.indexOf(item));
            manager.showArrangement(HeroController.class, extras);
            return true;
        }
        // a zero velocity would not wake the springs
        horizontalSpring.setVelocity(xVelocity == 0 && yVelocity == 0 ? 1 : xVelocity);
        verticalSpring.setVelocity(yVelocity);
        if (item.getState() == BubbleView.ItemState.CAPTURED) {
            return true;
        }
        double centerX = horizontalSpring.currentState.position + manager.config.maxWidth / 2.0;
        position.x = centerX < areaWidth / 2.0 ? 0 : areaWidth - manager.config.maxWidth;
        position.y = (int) Math.max(0, Math.min(verticalSpring.currentState.position, areaHeight - manager.config.maxHeight));
        moveTo(item, position.x, position.y, true);
        manager.context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE).edit()
                .putInt("lastXPos", position.x).putInt("lastYPos", position.y).apply();
        return true;
    }

    /**
     * The newest head joins the stack at its point.
     */
    @Override
    public void onBubbleAdded(BubbleView item, boolean animated) {
        if (hero == null) hero = item;
        moveTo(item, position.x, position.y, false);
        stack(animated);
        manager.host.follow(hero);
    }

    /**
     * A removed head; if it was the hero, the last head takes its place.
     */
    @Override
    public void onBubbleRemoved(BubbleView item) {
        if (hero == item) {
            hero = manager.bubbles.isEmpty() ? null : manager.bubbles.get(manager.bubbles.size() - 1);
        }
        stack(true);
        manager.host.follow(hero);
    }

    /**
     * Brings the head to the top of the stack.
     */
    @Override
    public void bringToFront(BubbleView item) {
        focus(item);
    }

    @Override
    public void focus(BubbleView item) {
        hero = item;
        stack(true);
        manager.host.follow(hero);
    }

    @Override
    public void onBubbleCaptured(DialogContract contract, BubbleView item) {
        if (!item.sticky) {
            ((BubbleManager) contract).closeBubble(item.getKey(), true);
        }
    }

    /**
     * Closes the oldest head that is neither the hero nor sticky.
     */
    @Override
    public void closeOldestBubble() {
        for (BubbleView<T> item : manager.bubbles) {
            if (!item.sticky && item != hero) {
                manager.closeBubble(item.getKey(), false);
                return;
            }
        }
    }

    @Override
    public boolean canShow(BubbleView item) {
        return !item.sticky;
    }

    @Override
    public boolean isShowing(BubbleView item) {
        return !item.sticky;
    }

    @Override
    public Integer getHeroIndex() {
        return Math.max(0, manager.bubbles.indexOf(hero));
    }

    @Override
    public void setConfig(DialogConfig config) {
    }

    @Override
    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putInt("hero_index", getHeroIndex());
        return state;
    }
}
