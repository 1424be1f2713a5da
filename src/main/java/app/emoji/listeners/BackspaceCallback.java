package app.emoji.listeners;

import android.view.View;

/** Told when the backspace button of the emoji keyboard is tapped. */
public interface BackspaceCallback {
    void onBackspace(View v);
}
