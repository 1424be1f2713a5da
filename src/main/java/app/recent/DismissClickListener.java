package app.recent;

import android.content.DialogInterface;

/**
 * CANCEL of the reward dialog: closes the dialog and opens nothing.
 */
public class DismissClickListener implements DialogInterface.OnClickListener {
    public final AppListAdapter adapter;

    public DismissClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
