package app.recent;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import ads.manager.InterstitialLoadCallback;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.activities.ManageChatThemeSettingActivity;
import droid.whatsdirectchat.whatsbubble.activities.SupportAppsActivity;

/**
 * WATCH of the reward dialog: closes the dialog and loads a reward ad for the "AReward" unit, with
 * a progress dialog meanwhile. A loaded ad is shown, and watching it to the end runs the adapter's
 * rewardListener, which opens the theme settings. When no ad comes, the theme settings open at once.
 */
public class RewardAdClickListener implements DialogInterface.OnClickListener, RecentScreen.AdResultCallback {
    public final AppListAdapter adapter;

    public RewardAdClickListener(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SupportAppsActivity.adManager.showProgress(adapter.activity, "Loading Reward Ads");
        RewardedAd.load(adapter.context, SupportAppsActivity.adManager.prefs.getString("AReward", adapter.context.getString(R.string.Ad_reward)),
                new AdRequest.Builder().build(),
                new InterstitialLoadCallback(SupportAppsActivity.adManager, this, adapter.activity, adapter.rewardListener));
    }

    @Override
    public void onAdResult(boolean loaded) {
        if (!loaded) {
            Intent intent = new Intent(adapter.context, ManageChatThemeSettingActivity.class);
            intent.putExtra("pkg", adapter.selectedPackage);
            intent.putExtra("appName", adapter.selectedName);
            adapter.context.startActivity(intent);
        }
    }
}
