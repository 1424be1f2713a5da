package app.notification.bubble;

import android.content.Context;
import android.graphics.Point;

import app.bubble.hero.DialogConfig;

import common.util.EmojiUtils;

/**
 * The app's head config: heads of baseSize dp and a stack that starts at (x, y) px.
 */
public class BubbleGridLayout extends DialogConfig {

    /**
     * Head size in dp, from the "bubblesize" setting; set before a layout is built.
     */
    public static int baseSize;

    public BubbleGridLayout(Context context, int x, int y) {
        super(context);
        maxWidth = EmojiUtils.dpToPx(context, baseSize);
        maxHeight = maxWidth;
        offset = new Point(x, y);
    }
}
