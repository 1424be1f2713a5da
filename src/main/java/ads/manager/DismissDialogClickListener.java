/*
 * Click handler that only dismisses the home activity's exit dialog and leaves the activity
 * running, unlike DismissAndExitClickListener, which also finishes it.
 */
package ads.manager;

import android.view.View;

import droid.whatsdirectchat.whatsbubble.activities.HomeFunctionActivity;

public class DismissDialogClickListener implements View.OnClickListener {
    public final HomeFunctionActivity activity;

    public DismissDialogClickListener(HomeFunctionActivity homeFunctionActivity) {
        this.activity = homeFunctionActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.exitDialog.dismiss();
    }
}
