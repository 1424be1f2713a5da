package app.chat.heads.bubble.hero.host;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.bubble.core.ui.hero.manager.BubbleManager;
import app.bubble.hero.BaseHost;
import app.bubble.hero.PanelLayout;

/**
 * The overlay window of the heads. The panel covers the screen; while the heads are minimized it
 * takes neither focus nor touches, so the app below stays usable, and a small touch window over
 * the top head of the stack hands its touches on to the panel. While a chat is open the panel is
 * focusable, so the reply box gets the keyboard and Back reaches the panel.
 */
public class BubbleHost extends BaseHost {

    public final WindowManager windowManager;
    public WindowManager.LayoutParams panelParams;
    public WindowManager.LayoutParams touchParams;
    public TouchTarget touchTarget;

    public BubbleHost(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public static WindowManager.LayoutParams windowParams(int width, int height, int flags) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type, flags, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    /**
     * Builds the panel with the manager's overlay, chat window frame and close button (the heads
     * follow them) and puts it and the touch window on the screen.
     */
    public void attach(BubbleManager manager) {
        panel = new PanelLayout(context, presenter);
        panel.addView(manager.overlayView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        panel.addView(manager.heroFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        panel.addView(manager.closeButton);
        panelParams = windowParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        windowManager.addView(panel, panelParams);
        touchTarget = new TouchTarget(context);
        touchTarget.setVisibility(View.GONE);
        touchParams = windowParams(1, 1, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        windowManager.addView(touchTarget, touchParams);
    }

    /**
     * Expanded: the panel takes focus and touches. Minimized: neither, and the touch window takes
     * over.
     */
    public void setExpanded(boolean expanded) {
        int flags = expanded ? 0
                : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        if (panelParams.flags != flags) {
            panelParams.flags = flags;
            windowManager.updateViewLayout(panel, panelParams);
        }
        if (expanded) {
            follow(null);
        }
    }

    /**
     * Puts the touch window over the head, or hides it when there is none.
     */
    public void follow(View head) {
        if (head == null) {
            touchTarget.setVisibility(View.GONE);
            return;
        }
        touchParams.x = (int) head.getTranslationX();
        touchParams.y = (int) head.getTranslationY();
        touchParams.width = head.getLayoutParams().width;
        touchParams.height = head.getLayoutParams().height;
        touchTarget.setVisibility(View.VISIBLE);
        windowManager.updateViewLayout(touchTarget, touchParams);
    }

    /**
     * Hands its touches to the panel, moved into panel coordinates.
     */
    @SuppressLint("ViewConstructor")
    public class TouchTarget extends View {
        public TouchTarget(Context context) {
            super(context);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            MotionEvent panelEvent = MotionEvent.obtain(event);
            panelEvent.offsetLocation(touchParams.x, touchParams.y);
            panel.dispatchTouchEvent(panelEvent);
            panelEvent.recycle();
            return true;
        }
    }
}
