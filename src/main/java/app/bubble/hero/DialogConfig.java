package app.bubble.hero;

import android.content.Context;
import android.graphics.Point;

import c.j.v3;

public class DialogConfig {
  public int buttonHeight;
  public int buttonWidth;
  /**
   * Dialogs are not cancelable unless this is set.
   */
  public boolean cancelable = false;
  public int margin;
  public int maxHeight;
  public int maxWidth;
  public Point offset;
  public int padding;
  /**
   * getSpacing always returns this value, whatever x and y are passed.
   */
  public int spacing = 5;

  /**
   * Sizes are computed once from the context, so a config reflects the context it was built with.
   */
  public DialogConfig(Context context) {
    this.maxWidth = v3.g(context, 62);
    this.maxHeight = v3.g(context, 62);
    this.padding = v3.g(context, 10);
    this.margin = v3.g(context, 5);
    this.offset = new Point(0, v3.g(context, 80));
    this.buttonWidth = v3.g(context, 67);
    this.buttonHeight = v3.g(context, 67);
    v3.g(context, 80);
    v3.g(context, 67);
    v3.g(context, 67);
  }

  public int getSpacing(int x, int y) {
    return this.spacing;
  }
}
