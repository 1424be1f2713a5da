package app.bubble.hero;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.bubble.core.spring.ButtonSpec;
import app.bubble.core.spring.SpringListener;
import app.bubble.core.ui.hero.manager.BubbleManager;

import common.util.EmojiUtils;

/**
 * The close button. Its centre is the anchor, which the panel puts at 50% of the width and 90% of
 * the height, plus the offsets of two springs. Heads dropped on it are closed. Hidden until a
 * dragged head makes it appear.
 */
@SuppressLint({"ViewConstructor", "SetTextI18n"})
public class PositionController extends TextView {

    public DialogContract presenter;
    public int screenWidth;
    public int screenHeight;
    public int anchorX;
    public int anchorY;
    public final ButtonSpec xSpring;
    public final ButtonSpec ySpring;
    public final int size;

    public PositionController(Context context, BubbleManager manager) {
        super(context);
        presenter = manager;
        size = EmojiUtils.dpToPx(context, 60);
        setLayoutParams(new FrameLayout.LayoutParams(size, size));
        // a red circle with an X, as no close icon is bundled
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xCCD32F2F);
        setBackground(circle);
        setText("X");
        setTextColor(0xFFFFFFFF);
        setTextSize(24);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
        xSpring = new ButtonSpec(manager.springSystem);
        ySpring = new ButtonSpec(manager.springSystem);
        PlaceListener placer = new PlaceListener();
        xSpring.addListener(placer);
        ySpring.addListener(placer);
    }

    public float centerX() {
        return anchorX + (float) xSpring.currentState.position;
    }

    public float centerY() {
        return anchorY + (float) ySpring.currentState.position;
    }

    /**
     * Shows the button, unless it is disabled.
     */
    public void appear() {
        if (isEnabled()) {
            setVisibility(View.VISIBLE);
        }
    }

    public void disappear(boolean animated) {
        setVisibility(View.GONE);
    }

    public class PlaceListener extends SpringListener {
        @Override
        public void onSpringUpdate(ButtonSpec spring) {
            setTranslationX(centerX() - size / 2f);
            setTranslationY(centerY() - size / 2f);
        }
    }
}
