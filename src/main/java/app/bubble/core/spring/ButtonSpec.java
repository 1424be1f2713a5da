package app.bubble.core.spring;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A damped spring for one coordinate of a head. The physics and the frame loop are Rebound's:
 * each ButtonSpec drives one Rebound Spring of a shared SpringSystem, which steps its active
 * springs on the Choreographer's frames and stops posting frames once all of them are at rest.
 * On the frame a spring settles, Rebound snaps it to its end value before the update hooks run.
 */
public class ButtonSpec implements com.facebook.rebound.SpringListener {

    public static class State {
        public double position;
    }

    /**
     * Position mirrored from the Rebound spring on every update, so it is current inside the
     * update hooks and between frames.
     */
    public final State currentState = new State();
    /**
     * One of SpringConfigs; callers compare it by identity.
     */
    public SpringConfig config;
    public final Spring spring;
    /**
     * Copied on write, so a listener may remove itself while it is being called.
     */
    public final CopyOnWriteArrayList<SpringListener> listeners = new CopyOnWriteArrayList<>();

    public ButtonSpec(SpringSystem system) {
        spring = system.createSpring();
        // registered first, so the mirrored position is updated before any other listener runs
        spring.addListener(this);
        config = spring.getSpringConfig();
    }

    public void setSpringConfig(SpringConfig config) {
        this.config = config;
        spring.setSpringConfig(config);
    }

    /**
     * Starts from the current position towards the new end value.
     */
    public void setEndValue(double value) {
        spring.setEndValue(value);
    }

    /**
     * Jumps to the value and tells the listeners once; with setAtRest the spring then stays there.
     */
    public void setCurrentValue(double value, boolean setAtRest) {
        spring.setCurrentValue(value, setAtRest);
    }

    public void setVelocity(double velocity) {
        spring.setVelocity(velocity);
    }

    /**
     * Makes the current position the end value and stops the motion.
     */
    public void setAtRest() {
        spring.setAtRest();
    }

    public boolean isAtRest() {
        return spring.isAtRest();
    }

    public boolean isOvershooting() {
        return spring.isOvershooting();
    }

    public double getVelocity() {
        return spring.getVelocity();
    }

    public void addListener(SpringListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SpringListener listener) {
        listeners.remove(listener);
    }

    /**
     * Takes the spring out of the system for good, so a removed head gets no more updates.
     */
    public void destroy() {
        listeners.clear();
        spring.destroy();
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        currentState.position = spring.getCurrentValue();
        for (SpringListener listener : listeners) {
            listener.onSpringUpdate(this);
        }
    }

    @Override
    public void onSpringAtRest(Spring spring) {
        for (SpringListener listener : listeners) {
            listener.onSpringEnd(this);
        }
    }

    @Override
    public void onSpringActivate(Spring spring) {
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
    }
}
