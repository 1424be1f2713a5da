/*
 * Declares the operations a host implements to manage bubble views: adding, capturing, moving,
 * releasing, focusing, bringing to front and removing them, plus saving and restoring state
 * through a Bundle. It holds no state or logic of its own, so the meaning of each return value,
 * and any call order, comes from its subclasses.
 */
package app.bubble.hero;

import android.os.Bundle;

import app.bubble.core.spring.ButtonSpec;

public abstract class DialogHost {
  public abstract boolean canShow(BubbleView bubbleView);

  public abstract void onBubbleRemoved(BubbleView bubbleView);

  public abstract void closeOldestBubble();

  public abstract void focus(BubbleView bubbleView);

  public abstract boolean isShowing(BubbleView bubbleView);

  public abstract Integer getHeroIndex();

  public abstract void onDeactivate(int width, int height);

  public abstract void onBubbleMoved(BubbleView bubbleView, boolean dragged, int width, int height, ButtonSpec spring, ButtonSpec horizontalSpring, ButtonSpec verticalSpring, int speed);

  public abstract void setConfig(DialogConfig dialogConfig);

  public abstract void bringToFront(BubbleView bubbleView);

  public abstract void onRestore(DialogContract dialogContract, Bundle savedState, int width, int height, boolean animated);

  public abstract void onBubbleCaptured(DialogContract dialogContract, BubbleView bubbleView);

  public abstract void onBubbleAdded(BubbleView bubbleView, boolean animated);

  public abstract boolean onBubbleReleased(BubbleView bubbleView, int xVelocity, int yVelocity, ButtonSpec horizontalSpring, ButtonSpec verticalSpring, boolean wasDragged);

  public abstract Bundle saveState();
}
