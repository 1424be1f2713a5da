/*
 * Builds an image matrix that places a bitmap inside bounds for two scale types; any other type
 * leaves the matrix unchanged.
 */
package app.shape;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

public class FitScaler
{
    public RectF bounds;
    public float inset;

    public FitScaler(RectF bounds, float inset)
    {
        this.bounds = bounds;
        this.inset = inset;
    }

    public final void applyScale(ImageView.ScaleType scaleType, Matrix matrix, Bitmap bitmap)
    {
        // A bitmap taller than it is wide is scaled to the bounds width and pinned at the
        // top-left, so its extra height extends below. Any other bitmap is scaled to the bounds
        // height and centred across. For 100x100 bounds and a 200x100 bitmap, the scale is 1, the
        // overflow is -100 and the image starts 50 left of bounds.left.
        if(scaleType == ImageView.ScaleType.CENTER_CROP)
        {
            if(bitmap.getHeight() > bitmap.getWidth())
            {
                float scale = bounds.width() / bitmap.getWidth();
                matrix.setScale(scale, scale);
                matrix.setScale(scale, scale);
                matrix.postTranslate(bounds.left, bounds.top);
            }
            else
            {
                float scale = bounds.height() / bitmap.getHeight();
                float horizontalOverflow = bounds.width() - bitmap.getWidth() * scale;
                matrix.setScale(scale, scale);
                matrix.postTranslate(bounds.left + horizontalOverflow / 2, bounds.top);
            }
        }
        else if (scaleType == ImageView.ScaleType.FIT_CENTER)
        {
            RectF imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The side is the larger bounds dimension divided by 1.414, so the square's diagonal
            // is about that dimension. For 200x100 bounds, the side is about 141, offset about 29
            // from both left and top.
            float side = Math.max(bounds.width(), bounds.height()) / 1.414f;
            float remaining = Math.max(bounds.width(), bounds.height()) - side;
            RectF square = new RectF(bounds.left + remaining / 2, bounds.top + remaining / 2,
                    bounds.left + remaining / 2 + side, bounds.top + remaining / 2 + side);
            matrix.setRectToRect(imageRect, square, Matrix.ScaleToFit.CENTER);
        }
    }
}
