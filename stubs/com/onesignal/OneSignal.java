// Stand-in for com.onesignal.OneSignal (OneSignal SDK 3.x, push notifications), which is not
// served here. It only records the setup calls it receives; no push is set up.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    /** The setup recorded by the last init(), or null before any. */
    public static Builder initialized;

    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * The setup of one startInit call, kept as given.
     */
    public static class Builder {
        public final Context context;
        public OSInFocusDisplayOption inFocusDisplaying;
        public boolean unsubscribeWhenNotificationsAreDisabled;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplaying = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public void init() {
            initialized = this;
        }
    }
}
