package app.bubble.hero;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * This class implements a class that hosts the gui
 */
public abstract class BaseHost implements DialogListener {

    public DisplayMetrics metrics = new DisplayMetrics();
    public final Context context;
    public DialogContract presenter;
    /**
     * May be null; minimize checks it before requesting a layout.
     */
    public PanelLayout panel;

    public BaseHost(Context context) {
        this.context = context;
    }


    /**
     * Returns FrameLayout parameters, suited to children of a FrameLayout.
     */
    public ViewGroup.LayoutParams createLayoutParams(int w, int h, int gravity, int bottomMargin) {
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(w, h);
        fp.gravity = gravity;
        fp.bottomMargin = bottomMargin;
        return fp;
    }

}
