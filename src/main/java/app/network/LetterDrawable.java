package app.network;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rounded rectangle in one colour with a letter centred on it in white: the avatar of a chat
 * whose notification has no picture. width and height stay 0, so drawableToBitmap draws it at
 * 150x150; the drawing follows the bounds it is given.
 */
public class LetterDrawable extends Drawable {

    public static final int DEFAULT_COLOR = Color.GRAY;

    public int width, height;
    public final String letter;
    public final int radius;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterDrawable(String letter, int color, int radius) {
        this.letter = letter;
        this.radius = radius;
        fillPaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        canvas.drawRoundRect(new RectF(r), radius, radius, fillPaint);
        // The letter takes half the height and is centred on the baseline's midpoint.
        textPaint.setTextSize(r.height() / 2f);
        float y = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(letter.toUpperCase(), r.exactCenterX(), y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class LetterDrawableBuilder {
        /** The argument is ignored; callers pass null. */
        public LetterDrawableBuilder(Object unused) {
        }

        public LetterDrawable build(String letter, int color, int radius) {
            return new LetterDrawable(letter, color, radius);
        }
    }
}
