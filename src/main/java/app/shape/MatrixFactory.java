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
     * Every scale type other than CENTER_CROP gets an identity matrix; CENTER_CROP throws for all
     * three arc types.
     */
    public Matrix createMatrix(ImageView.ScaleType scaleType, Bitmap bitmap, ArcPainter.ArcType pick, boolean offset)
    {
        Matrix matrix = new Matrix();
        if(scaleType == ImageView.ScaleType.CENTER_CROP)
        {
            // center crop is not supported for any arc type
            switch (pick)
            {
                case QUARTER_CIRCLE:
                    bounds.width();
                    bounds.width();
                    // throw null raises a NullPointerException.
                    throw null;
                case HALF_CIRCLE:
                    throw null;
                case FULL_CIRCLE:
                    throw null;
            }
        }
        return matrix;
    }
}
