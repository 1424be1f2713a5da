/*
 * Moves a row of dots along a line without end. The constructor sets up an animator that
 * repeatedly calls setPhase. setPhase builds a new path effect from the phase it receives and asks
 * the view to redraw.
 */
package app.bubble.hero;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.view.View;
import android.view.animation.LinearInterpolator;

import common.util.EmojiUtils;

/**
 * View that animates the phase of a dotted path effect.
 */
public class DashedLineView extends View {
    public PathEffect dashEffect;
    public Paint paint = new Paint();
    public float dashSpacing; // how much space goes between dashes
    public float dashRadius;
    public ObjectAnimator phaseAnimator;

    public DashedLineView(Context ctx) {
        super(ctx);
        dashSpacing = EmojiUtils.dpToPx(ctx, 20);
        dashRadius = EmojiUtils.dpToPx(ctx, 3);
        // "phase" is resolved by name to setPhase
        phaseAnimator = ObjectAnimator.ofFloat(this, "phase", 0, -dashSpacing);
        phaseAnimator.setInterpolator(new LinearInterpolator());
        phaseAnimator.setRepeatMode(ValueAnimator.RESTART);
        phaseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        phaseAnimator.setDuration(600);

    }

    /**
     * Each call builds a dot path as a circle of dashRadius (3 dp). The dots repeat every
     * dashSpacing, shifted by phase, and invalidate then schedules a redraw.
     */
    public void setPhase(float phase) {
        Path dotPath = new Path();
        dotPath.addCircle(0, 0, dashRadius, Path.Direction.CCW);
        dashEffect = new PathDashPathEffect(dotPath, dashSpacing, phase, PathDashPathEffect.Style.ROTATE);
        invalidate();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
