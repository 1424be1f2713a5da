package app.recent;

import android.content.DialogInterface;

/**
 * The reward dialog's dismiss listener: closing the dialog by any means does nothing more.
 */
public class NoOpDismissListener implements DialogInterface.OnDismissListener {
    public final AppListAdapter adapter;

    public NoOpDismissListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
