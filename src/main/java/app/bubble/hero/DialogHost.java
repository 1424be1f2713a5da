package app.bubble.hero;

import android.os.Bundle;

import app.bubble.core.spring.ButtonSpec;

/**
 * Every operation is abstract. Subclasses decide how a dialog tied to a BubbleView is shown,
 * updated, hidden and saved.
 */
public abstract class DialogHost {
  public abstract boolean canShow(BubbleView bubbleView);

  public abstract void show(BubbleView bubbleView);

  public abstract void dismiss();

  public abstract void hide(BubbleView bubbleView);

  public abstract boolean isShowing(BubbleView bubbleView);

  public abstract Integer getProgress();

  public abstract void setSize(int width, int height);

  public abstract void showDialog(BubbleView bubbleView, boolean flag, int x, int y, ButtonSpec firstSpec, ButtonSpec secondSpec, ButtonSpec thirdSpec, int mode);

  public abstract void setConfig(DialogConfig dialogConfig);

  public abstract void remove(BubbleView bubbleView);

  public abstract void onRestore(DialogContract dialogContract, Bundle bundle, int x, int y, boolean flag);

  public abstract void onAttach(DialogContract dialogContract, BubbleView bubbleView);

  public abstract void setChecked(BubbleView bubbleView, boolean checked);

  public abstract boolean update(BubbleView bubbleView, int x, int y, ButtonSpec firstSpec, ButtonSpec secondSpec, boolean flag);

  public abstract Bundle saveState();
}
