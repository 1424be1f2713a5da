package app.bubble.hero;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the chat window of the active head. It spans the panel, and its child hangs below
 * pointerPosition.y, which HeroController sets under the active head. Hidden until a chat opens.
 */
public class HeroFrame extends FrameLayout {

    /**
     * Centre x and top y of the chat window, in panel pixels.
     */
    public Point pointerPosition = new Point();

    public HeroFrame(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    /**
     * Moves the chat window to the pointer: the top padding keeps it below the row of heads.
     */
    public void updatePointer() {
        setPadding(0, pointerPosition.y, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // HeroController sets the pointer before the first measure, too.
        updatePointer();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A touch on the chat window stays there; one beside it falls through to the overlay, which
     * collapses the heads.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (event.getX() >= child.getLeft() && event.getX() < child.getRight()
                    && event.getY() >= child.getTop() && event.getY() < child.getBottom()) {
                return true;
            }
        }
        return false;
    }
}
