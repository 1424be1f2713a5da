/*
 * Fills a list of package names with rows that show each app's icon and an enable switch, and
 * opens that app's chat theme settings when the row's holder area is clicked. Switch changes are
 * saved under "app: " plus the package name, and getView reads that key back with a default of
 * true. A click stores the chosen package and name in adapter fields that the reward listener
 * reads later. It then opens the settings directly or first shows a reward dialog, depending on a
 * stored flag and on the hosting activity's connectivity flag.
 */
package app.recent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import com.crowdfire.cfalertdialog.CFAlertDialog;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import app.notification.bubble.ChatStyleStore;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.activities.ManageChatThemeSettingActivity;
import droid.whatsdirectchat.whatsbubble.activities.SupportAppsActivity;

import java.util.List;

/**
 * Adapter for showing the list of supported apps
 */
public class AppListAdapter extends ArrayAdapter<String> implements CompoundButton.OnCheckedChangeListener {

    /**
     * getView casts this to Activity to get a layout inflater, so it must be an Activity instance.
     */
    public Context context;
    public int layoutResId;
    public List<String> packages;
    public Activity activity;

    public boolean dirty = false;
    public AppListAdapter(Context context, int layoutResourceId, List<String> packages, Activity activity) {
        super(context, layoutResourceId, packages);
        layoutResId = layoutResourceId;
        this.context = context;
        this.packages = packages;
        this.activity = activity;
        dirty = false;
        new SparseBooleanArray(packages.size());

        // Watching the reward ad to the end opens the theme settings of the app chosen last.
        rewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Intent intent = new Intent(context, ManageChatThemeSettingActivity.class);
                intent.putExtra("pkg", selectedPackage);
                intent.putExtra("appName", selectedName);
                context.startActivity(intent);
            }
        };


    }

    @Override
    @SuppressLint("WrongConstant")
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // Views are looked up only when a row is first inflated; a recycled row already carries
        // its ViewHolder as its tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.icon = row.findViewById(R.id.appicon);
            holder.checkbox = row.findViewById(R.id.appcheckbox);
            holder.muteContainer = row.findViewById(R.id.muteholder);

            row.setTag(holder);
        }
        else {


            holder = (ViewHolder) row.getTag();

        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        String packageName = packages.get(position);
        holder.muteContainer.setClickable(true);

        // Resolve the label of the app
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {

            // An unknown or uninstalled package throws NameNotFoundException, which leaves ai
            // null, so the label falls back to "(unknown)".
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }

        final String applicationName = ai != null ? pm.getApplicationLabel(ai).toString() : "(unknown)";
        String displayName = applicationName;

        // Labels longer than 21 characters become the first 18 plus "..", so a 25-character label
        // becomes 20 characters. The shortened name only goes to the click listener and is not
        // shown on the row.
        if (applicationName.length() > 21) {
            displayName = applicationName.substring(0, 18) + "..";
        }


        holder.icon.setVisibility(View.VISIBLE);

        // If either resource lookup throws, the icon instead gets a white background and the error
        // is printed.
        try {
            holder.icon.setImageResource(ChatStyleStore.getAppIconRes(packageName));
            holder.checkbox.setBackground(context.getResources().getDrawable(ChatStyleStore.getAppIconXmlRes(packageName)));

        } catch (Exception e) {
            holder.icon.setBackgroundColor(Color.WHITE);
            e.printStackTrace();
        }


        // The tag tells the shared onCheckedChanged handler which package this switch belongs to.
        // It is set before setChecked, so if a recycled row's listener fires, it writes under this
        // row's package.
        holder.checkbox.setTag(packageName);
        // Packages with no stored value show as enabled.
        holder.checkbox.setChecked(sharedPreferences.getBoolean("app: " + packageName, true));
        holder.checkbox.setOnCheckedChangeListener(this);
        // A new listener per bind captures this row's package and shortened name.
        holder.muteContainer.setOnClickListener(new AppClickListener(packageName, displayName));

        return row;


    }

    // Event listener for the switch. Saves the switch state of the app.
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Builds the same key that getView reads, so a tag pkg is stored as "app: pkg".
        ChatStyleStore.setPrefBoolean(context, "app: " + buttonView.getTag(), isChecked);
    }

    public class AppClickListener implements View.OnClickListener {
        public final String packageName;
        public final String appName;

        public AppClickListener(String pkg, String appName) {

            packageName = pkg;
            this.appName = appName;

        }

        @Override
        public void onClick(View v) {
            // Stored on the adapter first, because the reward callback and the dialog failure path
            // read these fields instead of the captured ones.
            selectedPackage = packageName;
            selectedName = appName;

            // Runs on the static activity instance before the static noInternet flag is read
            // below.
            SupportAppsActivity.instance.checkInternetConnection();

            // When the flag is false, which is also the default when it is unset, the settings
            // open without any dialog.
            if (SupportAppsActivity.prefs.getBoolean("isARewardShow", false)) {
                if (SupportAppsActivity.noInternet) {
                    Intent intent = new Intent(context, ManageChatThemeSettingActivity.class);
                    intent.putExtra("pkg", packageName);
                    intent.putExtra("appName", appName);
                    context.startActivity(intent);
                } else {
                    // Show the reward dialog before opening the theme settings
                    try {
                        CFAlertDialog.Builder builder = new CFAlertDialog.Builder(activity);
                        builder.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
                        builder.setTitle(context.getResources().getString(R.string.reward_title));
                        builder.setMessage(context.getResources().getString(R.string.reward_needed_detail));
                        builder.addButton("WATCH", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new RewardAdClickListener(AppListAdapter.this));
                        builder.addButton("CANCEL", -1, Color.RED, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DismissClickListener(AppListAdapter.this));
                        builder.onDismissListener(new NoOpDismissListener(AppListAdapter.this));
                        builder.show();
                    } catch (Exception e) {
                        // Any exception while building or showing the dialog sets the offline flag
                        // and opens the settings directly. The fields just assigned hold this
                        // row's package and name here.
                        SupportAppsActivity.noInternet = true;
                        Intent intent = new Intent(context, ManageChatThemeSettingActivity.class);
                        intent.putExtra("pkg", selectedPackage);
                        intent.putExtra("appName", selectedName);
                        context.startActivity(intent);

                    }
                }
            } else {
                Intent intent = new Intent(context, ManageChatThemeSettingActivity.class);
                intent.putExtra("pkg", packageName);
                intent.putExtra("appName", appName);
                context.startActivity(intent);
            }

        }

    }

    /**
     * Written on each click and null until the first one; the reward callback reads these fields
     * when it fires.
     */
    public String selectedPackage;
    public String selectedName;
    /**
     * Assigned once in the constructor.
     */
    public OnUserEarnedRewardListener rewardListener;



    /**
     * Holds one row's view references and is stored as that row's tag.
     */
    public static class ViewHolder {
        public ImageView icon;
        public Switch checkbox;
        public FrameLayout muteContainer;
    }
}
