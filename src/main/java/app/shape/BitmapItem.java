/*
 * Pairs a bitmap with its shader and the scale type that places it.
 */
package app.shape;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.widget.ImageView;

public class BitmapItem {
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    public Shader shader;
    public Bitmap bitmap;

}
