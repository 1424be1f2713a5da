/*
 * Blocks the way to HomeFunctionActivity until notification-listener access and overlay permission
 * are both granted, and on devices of six listed brands also until the stored userTipsRead flag is
 * set. onCreate jumps straight on when hasAllPermissions already passes; otherwise it shows
 * switches that mirror the live state. Tapping a switch opens a dialog whose ALLOW button starts a
 * system settings page under request code 80 or 100. onActivityResult and each dialog's decline
 * and dismiss handlers then re-read the system, so the switch shows the real state. The start
 * button checks again before openHomeScreen runs.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import ads.manager.AdManager;

import droid.whatsdirectchat.whatsbubble.R;

public class GrantPermissionActivity extends AppCompatActivity {
    public TextView permissionNeededText;
    public TextView overlayPermissionText;
    public TextView notificationAccessText;
    public TextView deviceText;
    public TextView tipsText;
    /**
     * Set from hasOverlayPermission or hasNotificationAccess each time they are synced, which
     * undoes the toggle a tap makes by itself.
     */
    public Switch overlaySwitch;
    public Switch notificationSwitch;
    /**
     * Created in onCreate and used only by openHomeScreen.
     */
    public AdManager adManager;
    /**
     * The PREFS_DATA file; openHomeScreen reads its isSplash flag, so this must be assigned before
     * that call.
     */
    public SharedPreferences prefs;

    /**
     * Skips to the home screen when nothing is missing, then builds the screen: fonts, switch
     * states, brand text, per-device visibility and, last, the listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen stays on while this activity is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // adManager and prefs are both set before the early openHomeScreen call below,
        // which uses them.
        this.adManager = new AdManager(this.getApplicationContext());
        super.onCreate(savedInstanceState);
        this.prefs = this.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        if (this.hasAllPermissions()) {
            this.openHomeScreen();
        }

        this.setContentView(R.layout.grant_permission_activity_layout);
        this.permissionNeededText = this.findViewById(R.id.txt_permission_needed);
        this.overlayPermissionText = this.findViewById(R.id.txt_overlay_permission);
        this.notificationAccessText = this.findViewById(R.id.txt_notification_access);
        this.deviceText = this.findViewById(R.id.textSpacialDevice);
        this.tipsText = this.findViewById(R.id.txt_performance_tips);
        this.permissionNeededText.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        this.overlayPermissionText.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        this.notificationAccessText.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        this.deviceText.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        this.tipsText.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        this.overlaySwitch = this.findViewById(R.id.switchOverlay);
        this.notificationSwitch = this.findViewById(R.id.switchNotification);
        // This switch reflects the stored userTipsRead flag, not a system permission.
        Switch userTipsSwitch = this.findViewById(R.id.switchUserTips);
        final LinearLayout spacialLayout = this.findViewById(R.id.spacialLayout);
        ImageView btnStart = this.findViewById(R.id.btnStart);
        // Uses the same view id as deviceText, so it is the same TextView.
        final TextView textSpacialDevice = this.findViewById(R.id.textSpacialDevice);
        this.overlaySwitch.setChecked(this.hasOverlayPermission());
        this.notificationSwitch.setChecked(this.hasNotificationAccess());
        userTipsSwitch.setChecked(this.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE).getBoolean("userTipsRead", false));
        // getDeviceBrand returns an empty string for unlisted brands, which leaves this text with
        // a leading space.
        textSpacialDevice.setText(this.getDeviceBrand() + " " + this.getResources().getString(R.string.device_detedcted));
        // The tips area appears exactly on the devices for which hasAllPermissions also needs
        // userTipsRead.
        if (this.isSpecialDevice()) {
            spacialLayout.setVisibility(View.VISIBLE);
        } else {
            spacialLayout.setVisibility(View.GONE);
        }

        // Below API 23 hasOverlayPermission always returns true, so the overlay toggle is hidden
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.overlaySwitch.setVisibility(View.VISIBLE);
        } else {
            this.overlaySwitch.setVisibility(View.GONE);
        }

        // The listeners are attached after the setChecked calls above. The tips switch uses a
        // checked-change listener, which setChecked would otherwise fire, opening its dialog at
        // startup. The other two switches use click listeners, which a programmatic setChecked
        // does not trigger.
        btnStart.setOnClickListener(new GrantPermissionActivity.ContinueClickListener());
        this.overlaySwitch.setOnClickListener(new GrantPermissionActivity.OverlayClickListener());
        this.notificationSwitch.setOnClickListener(new GrantPermissionActivity.NotificationClickListener());
        userTipsSwitch.setOnCheckedChangeListener(new GrantPermissionActivity.UserTipsListener());
    }

    /**
     * Example: on a device of an unlisted brand with both permissions this returns true whatever
     * userTipsRead holds, while a listed-brand device with both permissions but no tips flag
     * returns false. Below API 23 the overlay check always passes.
     */
    public boolean hasAllPermissions() {
        if (this.isSpecialDevice()) {
            if (this.hasNotificationAccess() && this.hasOverlayPermission() && this.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE).getBoolean("userTipsRead", false)) {
                return true;
            } else {
                return false;
            }
        } else {
            if (this.hasNotificationAccess() && this.hasOverlayPermission()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Request code 80 comes from the notification settings launch and 100 from the overlay one.
     * resultCode and data are not consulted; the switch is simply re-read from the system. Other
     * codes leave both switches unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 80:
                this.notificationSwitch.setChecked(this.hasNotificationAccess());
                break;
            case 100:
                this.overlaySwitch.setChecked(this.hasOverlayPermission());
                break;
            default:
                break;
        }

    }

    /**
     * Returns a display spelling for the six brands that isSpecialDevice recognises, and an empty
     * string otherwise. The first check uses Build.MANUFACTURER and the rest use Build.BRAND, all
     * case-insensitive. Keep the checks of the two methods in step, or a recognised device would
     * show an empty brand.
     */
    public String getDeviceBrand() {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            return "Xiaomi";
        } else if (Build.BRAND.equalsIgnoreCase("Letv")) {
            return "Letv";
        } else if (Build.BRAND.equalsIgnoreCase("Honor")) {
            return "Honor";
        } else if (Build.BRAND.equalsIgnoreCase("vivo")) {
            return "Vivo";
        } else if (Build.BRAND.equalsIgnoreCase("oppo")) {
            return "Oppo";
        } else {
            return Build.BRAND.equalsIgnoreCase("oneplus") ? "OnePlus" : "";
        }
    }

    /**
     * Starts the home screen, finishes this activity, then hands ad display to adManager.
     */
    public final void openHomeScreen() {
        this.startActivity(new Intent(this, HomeFunctionActivity.class));
        this.finish();
        // The isSplash flag in PREFS_DATA decides whether scheduleAFullShow runs; a missing key
        // counts as false.
        if (this.prefs.getBoolean("isSplash", false))
            this.adManager.scheduleAFullShow(this, this.getApplicationContext());

        this.prefs.getBoolean("isSplash", false);
        // Runs whether or not isSplash is set.
        this.adManager.postAFullShow();

    }

    /**
     * Settings.canDrawOverlays exists only from API 23, so older versions count as granted, and
     * the overlay switch is hidden there.
     */
    public boolean hasOverlayPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(this) : true;
    }

    /**
     * The secure setting lists enabled listener components separated by colons, each starting with
     * its package name, so a substring match on this package detects access. The setting is null
     * when no listener is enabled, which gives false.
     */
    public boolean hasNotificationAccess() {
        String enabledNotificationListeners = Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners");
        if (enabledNotificationListeners != null && enabledNotificationListeners.contains(this.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the manufacturer or brand matches any of the six values that getDeviceBrand names;
     * these devices get the extra user-tips requirement.
     */
    public boolean isSpecialDevice() {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && !Build.BRAND.equalsIgnoreCase("Letv") && !Build.BRAND.equalsIgnoreCase("Honor") && !Build.BRAND.equalsIgnoreCase("vivo") && !Build.BRAND.equalsIgnoreCase("oppo")) {
            return Build.BRAND.equalsIgnoreCase("oneplus");
        } else {
            return true;
        }
    }

    /**
     * A Switch toggles itself before its click listener runs, so the decline and dismiss handlers
     * below re-read hasNotificationAccess to undo a toggle that no grant backs.
     */
    public class NotificationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            GrantPermissionActivity activity = GrantPermissionActivity.this;
            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(activity);
            builder.setDialogStyle(CFAlertDialog.CFAlertStyle.NOTIFICATION);
            builder.setTitle(GrantPermissionActivity.this.getResources().getString(R.string.permission_needed_noti));
            builder.setMessage(GrantPermissionActivity.this.getResources().getString(R.string.notify_permission_summary));
            CFAlertDialog.CFAlertActionStyle response = CFAlertDialog.CFAlertActionStyle.POSITIVE;
            CFAlertDialog.CFAlertActionAlignment alignment = CFAlertDialog.CFAlertActionAlignment.JUSTIFIED;
            final DialogInterface.OnClickListener onClickListener = new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Request code 80 makes onActivityResult refresh the switch when the user
                    // comes back from settings.
                    GrantPermissionActivity.this.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 80);
                    dialog.dismiss();
                }
            };
            builder.addButton("ALLOW", -1, -1, response, alignment, onClickListener);
            final DialogInterface.OnClickListener onClickListener2 = new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GrantPermissionActivity.this.notificationSwitch.setChecked(GrantPermissionActivity.this.hasNotificationAccess());
                    dialog.dismiss();
                }
            };
            builder.addButton("DECLINE", -1, Color.RED, response, alignment, onClickListener2);

            // This also covers closing the dialog without pressing either button, for example with
            // Back.
            builder.onDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    GrantPermissionActivity.this.notificationSwitch.setChecked(GrantPermissionActivity.this.hasNotificationAccess());
                }
            });
            builder.show();
        }
    }


    /**
     * Follows the same dialog pattern as the notification listener, but for overlay permission.
     * Before API 23 a click does nothing, and the switch is hidden there anyway.
     */
    public class OverlayClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    GrantPermissionActivity activity = GrantPermissionActivity.this;
                    CFAlertDialog.Builder builder = new CFAlertDialog.Builder(activity);
                    builder.setDialogStyle(CFAlertDialog.CFAlertStyle.ALERT);
                    builder.setTitle(GrantPermissionActivity.this.getResources().getString(R.string.permission_needed));
                    builder.setMessage(GrantPermissionActivity.this.getResources().getString(R.string.overlay_permission_summary));
                    CFAlertDialog.CFAlertActionStyle response = CFAlertDialog.CFAlertActionStyle.POSITIVE;
                    CFAlertDialog.CFAlertActionAlignment alignment = CFAlertDialog.CFAlertActionAlignment.JUSTIFIED;
                    final DialogInterface.OnClickListener onClickListener = new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The "package:" URI opens this app's own overlay page. Request code
                            // 100 routes the result to onActivityResult. A device without that page
                            // gets the toast instead.
                            try {
                                GrantPermissionActivity.this.startActivityForResult((new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + GrantPermissionActivity.this.getApplicationContext().getPackageName()))), 100);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(GrantPermissionActivity.this, GrantPermissionActivity.this.getResources().getString(R.string.overlay_error_message), Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        }
                    };
                    builder.addButton("ALLOW", -1, -1, response, alignment, onClickListener);
                    final DialogInterface.OnClickListener onClickListener2 = new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Resets the switch that the tap just toggled to the real permission
                            // state.
                            GrantPermissionActivity.this.overlaySwitch.setChecked(GrantPermissionActivity.this.hasOverlayPermission());
                            dialog.dismiss();
                        }
                    };
                    builder.addButton("DECLINE", -1, Color.RED, response, alignment, onClickListener2);

                    builder.onDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the dialog without a button press also re-syncs the
                            // switch.
                            GrantPermissionActivity.this.overlaySwitch.setChecked(GrantPermissionActivity.this.hasOverlayPermission());
                        }
                    });
                    builder.show();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(GrantPermissionActivity.this, GrantPermissionActivity.this.getResources().getString(R.string.overlay_error_message), Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Re-checks at tap time because permissions may have changed in settings. The failure message
     * mentions user tips only on devices that need them.
     */
    public class ContinueClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (GrantPermissionActivity.this.hasAllPermissions()) {
                GrantPermissionActivity.this.openHomeScreen();
            } else if (GrantPermissionActivity.this.isSpecialDevice()) {
                Toast.makeText(GrantPermissionActivity.this, GrantPermissionActivity.this.getResources().getString(R.string.grant_permissions_and_user_tips_desc), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(GrantPermissionActivity.this, GrantPermissionActivity.this.getResources().getString(R.string.grant_permissions_desc), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Only checking does anything. The flag is written at once, before the dialog's DONE button,
     * and unchecking never clears it, so once set it stays set.
     */
    public class UserTipsListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                SharedPreferences.Editor editor = GrantPermissionActivity.this.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE).edit();
                editor.putBoolean("userTipsRead", true);
                editor.apply();
                GrantPermissionActivity activity = GrantPermissionActivity.this;
                CFAlertDialog.Builder builder = new CFAlertDialog.Builder(activity);
                builder.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
                // The brand name is passed into both format strings; for an unlisted brand it is
                // the empty string.
                builder.setTitle(String.format(GrantPermissionActivity.this.getResources().getString(R.string.user_tips_dialog_title), GrantPermissionActivity.this.getDeviceBrand()));
                builder.setMessage(String.format(GrantPermissionActivity.this.getResources().getString(R.string.user_tips_dialog_desc), GrantPermissionActivity.this.getDeviceBrand()));
                CFAlertDialog.CFAlertActionStyle response = CFAlertDialog.CFAlertActionStyle.POSITIVE;
                CFAlertDialog.CFAlertActionAlignment alignment = CFAlertDialog.CFAlertActionAlignment.JUSTIFIED;
                final DialogInterface.OnClickListener onClickListener = new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Writes the same true value again; the flag was already stored when the
                        // switch was checked.
                        SharedPreferences.Editor editor = GrantPermissionActivity.this.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("userTipsRead", true);
                        editor.apply();
                        dialog.dismiss();
                    }
                };
                builder.addButton("DONE", -1, -1, response, alignment, onClickListener);
                builder.show();
            }

        }
    }
}
