/*
 * Click handler that closes the home activity's exit dialog and then finishes the activity.
 */
package ads.manager;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import droid.whatsdirectchat.whatsbubble.activities.HomeFunctionActivity;

public class DismissAndExitClickListener implements View.OnClickListener {
    public final HomeFunctionActivity activity;

    public DismissAndExitClickListener(HomeFunctionActivity homeFunctionActivity) {
        this.activity = homeFunctionActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.exitDialog.dismiss();
        Activity activity = this.activity;
        // finishAndRemoveTask exists only from API 21 (Lollipop) and also removes the task from
        // the recents list; older versions fall back to plain finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }
    }
}
