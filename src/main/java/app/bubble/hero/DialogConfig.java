/*
 * Holds the pixel sizes, offset and spacing for bubble dialogs, computing each size from
 * density-independent units once, when it is built.
 */
package app.bubble.hero;

import android.content.Context;
import android.graphics.Point;

import common.util.EmojiUtils;

public class DialogConfig {
  public int buttonHeight;
  public int buttonWidth;
  public boolean cancelable = false;
  public int margin;
  public int maxHeight;
  public int maxWidth;
  public Point offset;
  public int padding;
  public int spacing = 5;

  public DialogConfig(Context context) {
    this.maxWidth = EmojiUtils.dpToPx(context, 62);
    this.maxHeight = EmojiUtils.dpToPx(context, 62);
    this.padding = EmojiUtils.dpToPx(context, 10);
    this.margin = EmojiUtils.dpToPx(context, 5);
    this.offset = new Point(0, EmojiUtils.dpToPx(context, 80));
    this.buttonWidth = EmojiUtils.dpToPx(context, 67);
    this.buttonHeight = EmojiUtils.dpToPx(context, 67);
    EmojiUtils.dpToPx(context, 80);
    EmojiUtils.dpToPx(context, 67);
    EmojiUtils.dpToPx(context, 67);
  }

  /**
   * Both arguments are ignored, so every position gets whatever spacing holds, 5 unless
   * reassigned.
   */
  public int getSpacing(int x, int y) {
    return this.spacing;
  }
}
