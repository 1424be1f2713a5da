package app.emoji;

import android.graphics.Point;
import android.widget.PopupWindow;

/** Moves the shown popup to its bottom-pinned location once it is on screen. */
public final class PopupLocationUpdater implements Runnable {
    public final PopupWindow popup;
    public final Point location;

    public PopupLocationUpdater(PopupWindow popup, Point location) {
        this.popup = popup;
        this.location = location;
    }

    @Override
    public void run() {
        // -1 keeps the popup's current width and height.
        popup.update(location.x, location.y, -1, -1);
    }
}
