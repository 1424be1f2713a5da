package app.bubble.hero;

import com.facebook.rebound.SpringConfig;

/**
 * The three spring configs of a head. Callers tell them apart by identity.
 */
public class SpringConfigs {
    /**
     * Moves a head to its slot, with little bounce.
     */
    public static final SpringConfig LINEAR = SpringConfig.fromOrigamiTensionAndFriction(40, 8);
    /**
     * A head being dragged or flung: no pull, only friction, so a fling coasts and slows down.
     */
    public static final SpringConfig ANCHOR = SpringConfig.fromOrigamiTensionAndFriction(0, 2);
    /**
     * Pulls a captured head into the close button: stiff and well damped.
     */
    public static final SpringConfig TETHER = SpringConfig.fromOrigamiTensionAndFriction(100, 12);
}
