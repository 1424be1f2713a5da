package app.bubble.core.spring;

/**
 * Hooks of a ButtonSpec. Both do nothing unless overridden.
 */
public class SpringListener {

    /**
     * Called on every frame the spring moves, and once for every jump by setCurrentValue.
     */
    public void onSpringUpdate(ButtonSpec spring) {
    }

    /**
     * Called once when the spring comes to rest, after the last onSpringUpdate. A listener may
     * remove itself here.
     */
    public void onSpringEnd(ButtonSpec spring) {
    }
}
