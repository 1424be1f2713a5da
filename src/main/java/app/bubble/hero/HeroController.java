/*
 * Lays the open bubbles out as a right-aligned row at the top of the area, shows a content
 * container under the active bubble, and switches to the list arrangement through openList when
 * the overlay or the active bubble is tapped. onRestore must run first: it assigns each bubble a
 * slot in positions, makes one bubble active, and sets the static distance thresholds.
 * constrainItem, updateFade and focusItem's pointer placement read those slots and skip bubbles
 * that have none. onBubbleMoved pulls stray bubbles back to their slots, fades the container as
 * the active bubble drifts, and sends a bubble that comes near the close button to the capture
 * anchor. The animating flag is set by onRestore and cleared by the spring listeners of the active
 * bubble; while it is set the close button stays hidden.
 */
package app.bubble.hero;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.bubble.core.spring.ButtonSpec;
import app.bubble.core.spring.SpringListener;
import app.bubble.core.ui.hero.manager.BubbleManager;

import common.util.EmojiUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * T is the key type of the bubbles; the host is cast to BubbleManager throughout, so the
 * DialogContract passed in must be one.
 */
@SuppressWarnings({"WeakerAccess", "NotNullFieldNotInitialized"})
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HeroController<T extends Serializable> extends DialogHost {

    // onRestore sets this to dpToPx(10); it becomes maxRadius and the drift limit for sticky
    // bubbles in constrainItem. Because it is static, each onRestore overwrites it for every
    // instance.
    static public double snapDistance;
    // Set in onRestore to dpToPx(50); a release slower than this pulls an ANCHOR bubble back to
    // its slot.
    public static int flingLimit;
    public int rowY;
    // Drift at which the container's alpha reaches zero; with maxRadius 20, a drift of 10 gives
    // alpha 0.5.
    public int maxRadius;
    // Slot of each bubble, filled by onRestore, cleared by onDeactivate and trimmed in
    // onBubbleRemoved.
    public final Map<BubbleView, Point> positions = new androidx.collection.ArrayMap<>();
    public BubbleView activeItem = null;
    public int areaWidth;
    public int areaHeight;
    public boolean animating = false;
    public HeroFrame container;
    public DialogContract<T> host;
    // Bundle from the last onRestore; buildState writes into this same object.
    public Bundle savedState;

    public HeroController(DialogContract<T> host) {
        this.host = host;
    }

    @Override
    public boolean canShow(BubbleView item) {
        return !item.sticky;
    }

    @Override
    public void closeOldestBubble() {
        // Closes only the first non-sticky bubble other than the active one.
        for (BubbleView item : ((BubbleManager<T>) host).bubbles) {
            // Skips sticky bubbles and the active one, closes the first match with false as the
            // flag, and stops.
            if (!item.sticky && item != activeItem) {
                ((BubbleManager) host).closeBubble(item.getKey(), false);
                return;
            }
        }
    }

    @Override
    public void setConfig(DialogConfig config) {

    }

    @Override
    public void onBubbleRemoved(BubbleView item) {
        ((BubbleManager) host).detachBubbleView(item, getContainer());
        ((BubbleManager) host).removeBubbleView(item, getContainer());
        // Slot is dropped before the relayout so the removed bubble is not laid out again.
        positions.remove(item);

        BubbleView defaultItem = null;
        boolean noneLeft = false;
        if (activeItem == item) {
            for (BubbleView target : ((BubbleManager<T>) host).bubbles) {
                if (defaultItem == null) {
                    defaultItem = target;
                }
            }
            List<BubbleView> bubbles = ((BubbleManager) host).bubbles;
            if (bubbles.size() > 0) defaultItem = bubbles.get(bubbles.size() - 1);
            if (defaultItem == null) noneLeft = true;
            else focusItem(defaultItem);
        }
        if (!noneLeft) {
            // buildState records the current active index, so the relayout keeps that bubble
            // active.
            onRestore(host, buildState(), areaWidth, areaHeight, true);
        } else {
            openList();
        }
    }

    @Override
    public void focus(BubbleView item) {
        focusItem(item);
    }

    @Override
    public boolean isShowing(BubbleView item) {
        return !item.sticky;
    }

    @Override
    public Integer getHeroIndex() {
        // Index of activeItem in host.bubbles, or 0 when it is absent or null; with [a, b, c] and
        // c active this returns 2.
        int i = 0;
        int index = 0;

        for (BubbleView item : ((BubbleManager<T>) host).bubbles) {
            if (activeItem == item) index = i;
            i++;
        }
        return index;
    }

    @Override
    public void onDeactivate(int width, int height) {
        if (activeItem != null) {
            ((BubbleManager) host).detachBubbleView(activeItem, getContainer());
        }
        hideContainer();
        BubbleManager manager = (BubbleManager) host;
        // Reverses the overlay transition that onRestore started, over 200 ms; the flag keeps it
        // from being reversed twice.
        if (manager.overlayVisible) {
            ((TransitionDrawable) manager.overlayView.getBackground()).reverseTransition(200);
            manager.overlayView.setClickable(false);
            manager.overlayVisible = false;
        }
        // With no slots left, constrainItem and updateFade do nothing until the next onRestore.
        positions.clear();
    }

    @Override
    public void bringToFront(BubbleView item) {
        focusItem(item);
    }

    @Override
    public void onBubbleAdded(BubbleView item, boolean animated) {
        ButtonSpec spring = item.getHorizontalSpring();
        // Places the bubble at the right edge on rowY with no motion, then lays the row out again,
        // with animation when animated is true.
        spring.setCurrentValue(areaWidth, true);
        // The bubble starts at rest at x = areaWidth; the relayout then gives it a slot and moves
        // it there, animated only when animated is true.
        spring.setAtRest();
        spring = item.getVerticalSpring();
        spring.setCurrentValue(rowY, true);
        spring.setAtRest();
        onRestore(host, buildState(), areaWidth, areaHeight, animated);
    }

    @Override
    public void onBubbleMoved(
            BubbleView item, boolean dragged,
            int areaWidth, int areaHeight,
            ButtonSpec spring,
            ButtonSpec horizontalSpring,
            ButtonSpec verticalSpring,
            int speed) {
        double bubbleSize;

        // Only the spring that fired is checked, and never during a drag. A bubble past either
        // edge is pulled back unless its spring is already LINEAR toward a slot or is
        // overshooting.
        if (spring == horizontalSpring && !dragged) {
            double left = horizontalSpring.currentState.position;
            bubbleSize = ((BubbleManager) host).config.maxWidth;
            if (bubbleSize + left > areaWidth) {
                if (horizontalSpring.config != SpringConfigs.LINEAR && !horizontalSpring.isOvershooting())
                    constrainItem(item, horizontalSpring, verticalSpring);
            }
            if (left < 0.0) {
                if (horizontalSpring.config != SpringConfigs.LINEAR && !horizontalSpring.isOvershooting())
                    constrainItem(item, horizontalSpring, verticalSpring);
            }
        } else if (spring == verticalSpring && !dragged) {
            double top = verticalSpring.currentState.position;
            bubbleSize = ((BubbleManager) host).config.maxHeight;
            if (bubbleSize + top > areaHeight) {
                // The vertical edge cases also test the horizontal spring's config and overshoot.
                if (horizontalSpring.config != SpringConfigs.LINEAR && !horizontalSpring.isOvershooting())
                    constrainItem(item, horizontalSpring, verticalSpring);
            }
            if (top < 0.0) {
                if (horizontalSpring.config != SpringConfigs.LINEAR && !horizontalSpring.isOvershooting())
                    constrainItem(item, horizontalSpring, verticalSpring);
            }
        }

        // With a speed below flingLimit, an ANCHOR spring is always pulled back to its
        // slot.
        if (!dragged && speed < flingLimit && horizontalSpring.config == SpringConfigs.ANCHOR) {
            constrainItem(item, horizontalSpring, verticalSpring);
        }

        // Only the active bubble moves and fades the container.
        if (item == activeItem) {
            updateFade(item);
        }

        if (!dragged) {
            BubbleManager manager = (BubbleManager) host;
            int[] anchor = manager.getCaptureAnchor(item);
            DialogConfig config = manager.config;
            float left = (float) horizontalSpring.currentState.position;
            float top = (float) verticalSpring.currentState.position;
            // Distance is measured from the bubble's centre; with left 100 and maxWidth 60 the
            // centre x is 130.
            double distance = manager.distanceToCloseButton(left + config.maxWidth / 2, top + config.maxHeight / 2);

            // Capture needs both springs in ANCHOR and a non-sticky bubble; the LINEAR config set
            // here is replaced by TETHER in the next block during the same call.
            if (distance < item.captureRadius && horizontalSpring.config == SpringConfigs.ANCHOR
                    && verticalSpring.config == SpringConfigs.ANCHOR && !item.sticky) {
                horizontalSpring.setSpringConfig(SpringConfigs.LINEAR);
                verticalSpring.setSpringConfig(SpringConfigs.LINEAR);
                item.setState(BubbleView.ItemState.CAPTURED);
            }

            // A captured bubble is stopped and then tethered toward the capture anchor, once per
            // bubble, because the check skips springs already in TETHER.
            if (item.getState() == BubbleView.ItemState.CAPTURED && horizontalSpring.config != SpringConfigs.TETHER) {
                horizontalSpring.setAtRest();
                verticalSpring.setAtRest();
                horizontalSpring.setSpringConfig(SpringConfigs.TETHER);
                verticalSpring.setSpringConfig(SpringConfigs.TETHER);
                horizontalSpring.setEndValue(anchor[0]);
                verticalSpring.setEndValue(anchor[1]);
            }

            // When the vertical spring comes to rest while captured, the close button hides and
            // the capture listener is told.
            if (item.getState() == BubbleView.ItemState.CAPTURED && verticalSpring.isAtRest()) {
                manager.closeButton.disappear(true);
                manager.captureListener.onBubbleCaptured(manager, item);
            }

            // The close button shows only while the vertical spring is moving and no relayout is
            // running.
            if (verticalSpring.isAtRest() || animating) {
                manager.closeButton.disappear(true);
            } else {
                manager.closeButton.appear();
            }
        }
    }

    @Override
    public void onRestore(DialogContract newHost, Bundle savedState,
                          int areaWidth, int areaHeight, boolean shouldAnim) {
        // Stays true until one of the active bubble's springs ends and its listener clears it.
        animating = true;
        this.host = newHost;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        BubbleManager manager = (BubbleManager) newHost;
        flingLimit = EmojiUtils.dpToPx(manager.context, 50);
        snapDistance = EmojiUtils.dpToPx(manager.context, 10);
        List<BubbleView> items = manager.bubbles;
        this.savedState = savedState;
        // A missing key gives -1, which falls back to the current active index; any index out of
        // range becomes 0, so with 3 bubbles a saved 5 gives 0.
        int index = savedState.getInt("hero_index", -1);
        if (index < 0 && activeItem != null) {
            index = getHeroIndex();
        }
        if (index < 0 || index > items.size() - 1) {
            index = 0;
        }
        if (items.size() > 0 && index < items.size()) {
            activeItem = items.get(index);
            maxRadius = (int) snapDistance;
            int padding = manager.config.padding;
            int elementWidth =
                    manager.config.maxWidth + padding;
            rowY = EmojiUtils.dpToPx(manager.context, 5);
            // Right-aligned row: with areaWidth 1080, 3 bubbles and elementWidth 70, startingX is
            // 870 and the slots are 870, 940 and 1010.
            int startingX = areaWidth - items.size() * elementWidth;
            for (int i = 0; i < items.size(); i++) {
                BubbleView item = items.get(i);
                ButtonSpec spring = item.getHorizontalSpring();
                double targetX = startingX + i * elementWidth;
                positions.put(item, new Point((int) targetX, rowY));
                // Each spring is stopped, set to LINEAR and aimed at its slot; without animation
                // it also jumps there at once.
                spring.setAtRest();
                spring.setSpringConfig(SpringConfigs.LINEAR);
                spring.setEndValue(targetX);
                if (!shouldAnim) spring.setCurrentValue(targetX, true);
                spring = item.getVerticalSpring();
                spring.setAtRest();
                spring.setSpringConfig(SpringConfigs.LINEAR);
                spring.setEndValue(rowY);
                if (!shouldAnim)
                    spring.setCurrentValue(rowY, true);
            }
            manager.closeButton.setEnabled(true);
            // A tap on the overlay opens the list arrangement.
            manager.overlayView.setOnClickListener(new HeroClickListener());
            // The overlay fades in only if it is not already visible, taking 0 ms when shouldAnim
            // is false.
            if (!manager.overlayVisible) {
                ((TransitionDrawable) manager.overlayView.getBackground()).startTransition(shouldAnim ? 200 : 0);
                manager.overlayView.setClickable(true);
                manager.overlayVisible = true;
            }
            focusItem(activeItem);
            // Listeners are added to the active bubble's springs on every call; each one removes
            // itself when its spring ends.
            VerticalSpringListener verticalListener = new VerticalSpringListener();
            activeItem.getVerticalSpring().addListener(verticalListener);
            HorizontalSpringListener horizontalListener = new HorizontalSpringListener();
            activeItem.getHorizontalSpring().addListener(horizontalListener);
        }
    }

    @Override
    public void onBubbleCaptured(DialogContract contract, BubbleView child) {
        // Sticky bubbles are never closed by a capture.
        if (!child.sticky) {
            ((BubbleManager) contract).closeBubble(child.getKey(), true);
        }
    }

    @Override
    public boolean onBubbleReleased(BubbleView item, final int xVelocity, final int yVelocity,
                          ButtonSpec horizontalSpring, ButtonSpec verticalSpring,
                          boolean wasDragged) {
        int vx = xVelocity;
        int vy = yVelocity;
        // A release with no velocity still gives each spring a velocity of 1.
        if (vx == 0 && vy == 0) {
            vx = 1;
            vy = 1;
        }
        horizontalSpring.setVelocity(vx);
        verticalSpring.setVelocity(vy);
        // After a drag only the velocities apply, and the release reports true.
        if (wasDragged) return true;
        // Tapping a bubble that is not active makes it active instead of opening the list.
        if (item != activeItem) {
            String defaultItem = null;
            if (((BubbleManager) host).selectionListener != null) {
                defaultItem = (String) item.getKey();
            }
            focusItem(item);
            return true;
        }
        if (((BubbleManager) host).selectionListener != null) {
            String selectedItem = (String) item.getKey();
        }

        // Tapping the active bubble opens the list unless a drag is in progress or any bubble is
        // captured; with no bubbles the loop never runs, so the list opens.
        for (BubbleView target : ((BubbleManager<T>) host).bubbles) {
            if (BubbleView.dragging) return false;
            if (target.getState() == BubbleView.ItemState.CAPTURED) return false;
        }
        openList();
        return false;
    }

    public final void constrainItem(BubbleView item, ButtonSpec horizontalSpring, ButtonSpec verticalSpring) {
        Point position;
        // A sticky bubble more than snapDistance from its slot opens the list: with snapDistance
        // 20, slot (870, 13) and position (890, 28), the distance is 25.
        if (item.sticky) {
            position = positions.get(item);
            if (position != null) {
                double hd = Math.hypot(
                        position.x - horizontalSpring.currentState.position,
                        position.y - verticalSpring.currentState.position);
                if (hd > snapDistance) {
                    openList();
                    return;
                }
            }
        }
        // Only FREE bubbles are sent back, with zero velocity and a LINEAR spring toward their
        // slot.
        if (item.getState() == BubbleView.ItemState.FREE) {
            position = positions.get(item);
            if (position != null) {
                horizontalSpring.setSpringConfig(SpringConfigs.LINEAR);
                horizontalSpring.setVelocity(0.0);
                horizontalSpring.setEndValue(position.x);
                verticalSpring.setSpringConfig(SpringConfigs.LINEAR);
                verticalSpring.setVelocity(0.0);
                verticalSpring.setEndValue(position.y);
            }
        }
    }

    public final HeroFrame getContainer() {
        // Cached on first use; later changes of host through onRestore do not replace it.
        if (container == null) {
            container = ((BubbleManager) host).heroFrame;
        }
        return container;
    }

    @Override
    public Bundle saveState() {
        return buildState();
    }

    public void openList() {
        ((BubbleManager) host).showArrangement(ExcludedFilter.class, buildState());
        hideContainer();
    }

    public final void focusItem(BubbleView<T> item) {
        // On a change of focus, the previous bubble's view is detached before the new one takes
        // over.
        BubbleView prev = activeItem;
        if (prev != item) {
            ((BubbleManager) host).detachBubbleView(prev, getContainer());
            activeItem = item;
        }
        HeroFrame container = getContainer();
        // The container is cleared and filled again even when the item is already active.
        container.removeAllViews();
        // the adapter fills the container with the view for this key
        ((BubbleManager) host).chatViewCallback.populate(item.getKey(), container);

        // keep the overlay as the bottom-most child of its parent
        View overlay = ((BubbleManager) host).overlayView;
        ViewGroup parent = (ViewGroup) overlay.getParent();
        // The overlay is moved to index 0 only when it is not already there.
        if (parent != null && parent.indexOfChild(overlay) != 0) {
            parent.removeView(overlay);
            parent.addView(overlay, 0);
        }

        Point position = positions.get(item);

        if (position != null) {
            DialogConfig config = ((BubbleManager) host).config;
            // The pointer sits under the slot's centre; with slot (870, 13), maxWidth 60,
            // maxHeight 60 and margin 8 it is at (900, 81).
            int x = position.x + config.maxWidth / 2;
            int y = position.y + config.maxHeight + config.margin;
            container.pointerPosition.x = x;
            container.pointerPosition.y = y;
            // updatePointer runs only after the container has been measured; invalidate alone
            // covers the unmeasured case.
            if (container.getMeasuredHeight() != 0 && container.getMeasuredWidth() != 0) {
                container.updatePointer();
            }
            container.invalidate();
        }
        updateFade(item);
    }

    public final void updateFade(BubbleView item) {
        Point startPoint = positions.get(item);
        if (startPoint != null) {
            double currentX = item.getHorizontalSpring().currentState.position;
            double startPointX = startPoint.x;
            double dx = currentX - startPointX;
            double currentY = item.getVerticalSpring().currentState.position;
            double startPointY = startPoint.y;
            double dy = currentY - startPointY;

            // The container follows the drift and fades with it: with maxRadius 20 and a drift of
            // (6, 8), the hypot is 10, so alpha is 0.5. Reaching maxRadius hides it; before
            // onRestore sets maxRadius, every drift hides it.
            double hypot = Math.hypot(dx, dy);

            if (hypot < maxRadius) {
                HeroFrame container = getContainer();
                container.setVisibility(View.VISIBLE);
                container.setTranslationX((float) dx);
                container.setTranslationY((float) dy);
                container.setAlpha(1 - (float) hypot / maxRadius);
            } else {
                hideContainer();
            }
        }
    }

    public final Bundle buildState() {
        // A new Bundle is made only when no saved state exists; otherwise the stored bundle is
        // updated and returned.
        Bundle savedState = this.savedState;
        if (savedState == null) {
            savedState = new Bundle();
        }
        savedState.putInt("hero_index", getHeroIndex());
        return savedState;
    }

    public final void hideContainer() {
        getContainer().setVisibility(View.GONE);
    }

    public class HorizontalSpringListener extends SpringListener {
        @Override
        public void onSpringEnd(ButtonSpec spring) {
            // Whichever of the two springs ends first clears the flag.
            if (animating) animating = false;
            spring.removeListener(this);
        }
    }

    public class VerticalSpringListener extends SpringListener {
        @Override
        public void onSpringEnd(ButtonSpec spring) {
            if (animating) animating = false;
            spring.removeListener(this);
        }
    }

    public class HeroClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A tap on the overlay opens the list arrangement.
            openList();
        }
    }

}
