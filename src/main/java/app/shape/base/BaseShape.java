/*
 * Holds the geometry, label and paints shared by shapes. The constructor makes the fill paint
 * anti-aliased, dithered and red, and the label paint white, 90 pixels, anti-aliased and centred
 * on its x position. bounds and the position fields start unset.
 */
package app.shape.base;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class BaseShape
{
    public double angle = 0.785;
    public float radius;
    public float centerX;
    public float centerY;
    public Rect bounds;
    public String text;
    public Rect textBounds = new Rect();
    public final Paint fillPaint = new Paint();
    public final Paint textPaint;

    public BaseShape()
    {
        // foreground
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.RED);

        // label
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(90);
        textPaint.setLinearText(true);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }
}
