package app.shape;

import android.graphics.Bitmap;

/**
 * An item type AvatarBadgeDrawable.setItems accepts: a bitmap drawn whole in the middle of its
 * slice. Nothing in the app adds one.
 */
public class IconItem {
    public Bitmap bitmap;
}
