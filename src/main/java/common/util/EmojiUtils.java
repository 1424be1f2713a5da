package common.util;

import android.content.Context;

/** Small helpers shared by the emoji keyboard, the chat heads and the screens. */
public final class EmojiUtils {

    /** Throws with the given message when {@code reference} is null. */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new IllegalArgumentException(message);
        }
        return reference;
    }

    /** Converts dp to whole pixels with the display density, e.g. 10dp at density 3 gives 30px. */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
