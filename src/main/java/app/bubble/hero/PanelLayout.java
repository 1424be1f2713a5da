package app.bubble.hero;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.bubble.core.ui.hero.manager.BubbleManager;

/**
 * Root container of the panel. Reports size changes and back presses to the presenter.
 */
public class PanelLayout extends FrameLayout {

    /**
     * Reference to the Presenter in the MVP pattern
     */
    public final DialogContract presenter;

    public PanelLayout(Context context, DialogContract presenter) {
        super(context);
        this.presenter = presenter;
    }

    /**
     * Stores the measured size in the presenter, re-anchors the position controller and shows
     * either the pending screen or, when both dimensions changed, the current screen again.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int newHeight = this.getMeasuredHeight();
        int newWidth = this.getMeasuredWidth();
        BubbleManager manager = (BubbleManager) presenter;
        // Both sizes must differ, as after a rotation, and this must be read before the stored
        // size is overwritten below.
        boolean dimensionsChanged = newHeight != manager.height && newWidth != manager.width;
        manager.height = newHeight;
        manager.width = newWidth;
        // Anchor sits at the horizontal centre and 90% down, e.g. 1080x1920 gives 540, 1728.
        int anchorX = (int) (newWidth * 0.5F);
        int anchorY = (int) (newHeight * 0.9F);
        PositionController controller = manager.closeButton;
        BubbleManager controllerManager = (BubbleManager) controller.presenter;
        // The controller reads the size through its own presenter, so this must come after the
        // stored size is updated.
        controller.screenWidth = controllerManager.width;
        controller.screenHeight = controllerManager.height;
        if (anchorX != controller.anchorX || anchorY != controller.anchorY) {
            controller.anchorX = anchorX;
            controller.anchorY = anchorY;
            // The springs reset to 0 only when the anchor actually moved.
            controller.xSpring.setCurrentValue(0.0, false);
            controller.ySpring.setCurrentValue(0.0, false);
        }
        // Screens are not shown until a nonzero size is known, so a pending request stays queued
        // until then.
        if (manager.height > 0 && manager.width > 0) {
            BubbleManager.ScreenRequest pending = manager.pendingRequest;
            if (pending != null) {
                manager.showScreen(pending);
                // Cleared after showing so the same request is not shown again on the next layout.
                manager.pendingRequest = null;
            } else if (dimensionsChanged) {
                // Rebuilds the current screen's class for the new size; dialogHost must be
                // non-null here.
                manager.showScreen(manager.new ScreenRequest(manager.dialogHost.getClass(), null, false));
            }
        }
    }

    /**
     * Keeps the position controller's screen bounds in sync with the presenter's size.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        PositionController controller = ((BubbleManager) presenter).closeButton;
        // Skipped while closeButton is null.
        if (controller != null) {
            BubbleManager controllerManager = (BubbleManager) controller.presenter;
            controller.screenWidth = controllerManager.width;
            controller.screenHeight = controllerManager.height;
        }
    }

    /**
     * A released back key that no child handled triggers minimize.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean superResult = super.dispatchKeyEvent(event);
        // Only events no child handled; returning true consumes the back release, while key-down
        // events pass through.
        if(superResult == false) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    minimize();
                    return true;
                }
            }
        }
        return superResult;
    }

    /**
     * Queues the ExcludedFilter screen unless it is already shown and requests a new layout pass.
     */
    public void minimize() {
        // Avoids queueing the screen again when it is already showing.
        if(!(((BubbleManager) presenter).getCurrent() instanceof ExcludedFilter)) {
            BubbleManager manager = (BubbleManager) presenter;
            manager.pendingRequest = manager.new ScreenRequest(ExcludedFilter.class, null, true);
            // The layout pass runs onLayout, which shows and clears the pending request.
            FrameLayout panel = manager.host.panel;
            if (panel != null) {
                panel.requestLayout();
            }
        }
    }
}
