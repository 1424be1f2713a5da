package app.shape;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

public class MatrixFactory
{
    public RectF bounds;

    public MatrixFactory(RectF bounds, float bitreversedwidth, float bitreversedheight)
    {
        this.bounds = bounds;
    }

    /**
     * Every scale type other than CENTER_CROP gets an identity matrix. CENTER_CROP centres the
     * bitmap on its slice of bounds, scaled to fit it, since nothing clips a drawn bitmap to its
     * slice and a covering one would spill over its neighbours: the quadrant pick.sliceNumber
     * names for QUARTER_CIRCLE (1 top-left, 2 bottom-left, 3 top-right, 4 bottom-right), the left
     * half for HALF_CIRCLE with 1 and the right half otherwise, and all of bounds for FULL_CIRCLE.
     */
    public Matrix createMatrix(ImageView.ScaleType scaleType, Bitmap bitmap, ArcPainter.ArcType pick, boolean offset)
    {
        Matrix matrix = new Matrix();
        if(scaleType == ImageView.ScaleType.CENTER_CROP)
        {
            RectF slice = new RectF(bounds);
            switch (pick)
            {
                case QUARTER_CIRCLE:
                    if (pick.sliceNumber <= 2) slice.right = bounds.centerX(); else slice.left = bounds.centerX();
                    if (pick.sliceNumber % 2 == 1) slice.bottom = bounds.centerY(); else slice.top = bounds.centerY();
                    break;
                case HALF_CIRCLE:
                    if (pick.sliceNumber == 1) slice.right = bounds.centerX(); else slice.left = bounds.centerX();
                    break;
                case FULL_CIRCLE:
                    break;
            }
            float scale = Math.min(slice.width() / bitmap.getWidth(), slice.height() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(slice.centerX() - bitmap.getWidth() * scale / 2,
                    slice.centerY() - bitmap.getHeight() * scale / 2);
        }
        return matrix;
    }
}
