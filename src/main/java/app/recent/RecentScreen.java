package app.recent;

import app.notification.bubble.ThemeCheckCallback;

/**
 * Types of the supported-apps screen's reward step.
 */
public class RecentScreen {

    /**
     * Told whether a reward ad came: true when it loaded (it is shown next), false when none did.
     */
    public interface AdResultCallback extends ThemeCheckCallback {
        void onAdResult(boolean loaded);
    }
}
