/*
 * Posted by AdManager.postAxFullShow once scheduleAxFullShow has created it; run moves the work to
 * the stored activity's UI thread by handing it an AxFullShowTask.
 */
package ads.manager;

import android.app.Activity;
import android.content.Context;

public class AxFullShowPoster implements Runnable {

    public final AdManager adManager;
    public final Activity activity;
    public final Context context;

    public AxFullShowPoster(AdManager adManager, Activity activity, Context context) {
        this.adManager = adManager;
        this.activity = activity;
        this.context = context;

    }

    @Override
    public void run() {
        activity.runOnUiThread(new AxFullShowTask(this));
    }
}
