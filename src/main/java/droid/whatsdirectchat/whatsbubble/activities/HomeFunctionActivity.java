/*
 * Runs the home screen. On creation it restores the service switch from the PREFS_DATA
 * preferences, sends the user to notification-listener settings when
 * NotificationListnerServiceRe.chatService is null, starts that service, and wires the buttons and
 * overflow menu. String preference keys choose which native ad fills the home container and the
 * exit dialog, and which full-screen ads are scheduled or posted. The two-network and
 * three-network modes keep a rotation value in the same preferences, so each call takes the next
 * network in turn. The exit dialog is built 1.5 seconds after creation, and showTestChatHead feeds
 * a fake chat to the listener service.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ads.manager.AdManager;
import ads.manager.DismissAndExitClickListener;
import ads.manager.DismissDialogClickListener;

import app.network.AppConfig;
import app.network.NetworkUtils;
import app.notification.bubble.NotificationCache;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.services.NotificationListnerServiceRe;

import java.util.Random;

public class HomeFunctionActivity extends AppCompatActivity {

    /**
     * Assigned only by the delayed runnable posted in onCreate, so it is null for the first 1.5
     * seconds and stays null if the Dialog constructor throws.
     */
    public Dialog exitDialog;
    /**
     * Assigned in onCreate after the listeners are attached; ServiceToggleListener and
     * loadBackNative read and write through these, so they rely on onCreate having run first.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * One AdManager per activity, built on the application context and shared by the home native,
     * the full-screen scheduling, the switch listener and the exit dialog's native.
     */
    public AdManager adLoader;

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly: it only shows the exit dialog, and while the
        // dialog is still null a press does nothing. If showing throws, the activity is finished
        // instead, removing its task on API 21 and later where finishAndRemoveTask exists.
        try {
            if (exitDialog != null) {
                exitDialog.show();
            }
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_fuction_activity_layout);
        Switch mSwitch = findViewById(R.id.switchService);
        ImageView mBtnTestChatHead = findViewById(R.id.btnTestChatHead);
        ImageView mBtnApps = findViewById(R.id.btnApps);
        ImageView mBtnService = findViewById(R.id.btnRestartService);
        ImageView menuButton = findViewById(R.id.btnMenu);

        /* Loads the current saved service state into the switch. */
        mSwitch.setChecked(getSharedPreferences("PREFS_DATA", MODE_PRIVATE).getBoolean("serviceEnabled", false));

        /* Starts the services if they are not running, and ask for notification access. */
        if (NotificationListnerServiceRe.chatService == null) {
            // chatService is a static field that is null while the listener is not connected, so
            // this check runs on every creation and reopens the settings page until access is
            // granted.
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.service_not_connected_message), Toast.LENGTH_SHORT).show();
        }
        // Started on each creation whether or not the listener is already connected.
        startService(new Intent(this, NotificationListnerServiceRe.class));

        // The switch only stores serviceEnabled and may post a full-screen ad; it does not start
        // or stop the service itself. It is attached after setChecked above, so restoring the
        // saved state does not fire it.
        mSwitch.setOnCheckedChangeListener(new ServiceToggleListener());
        mBtnTestChatHead.setOnClickListener(new TestChatHeadListener());
        mBtnApps.setOnClickListener(new SupportAppsListener());
        mBtnService.setOnClickListener(new NotificationAccessListener());

        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                try {
                    //creating a popup menu
                    PopupMenu popup = new PopupMenu(HomeFunctionActivity.this, menuButton);
                    //inflating menu from xml resource
                    popup.getMenuInflater().inflate(R.menu.privacy_menu, popup.getMenu());
                    //adding click listener
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Items are matched by id, and an id with no branch does nothing; true
                            // is returned in every case, so the menu treats each click as handled.
                            if (item.getItemId() == R.id.privacy) {
                                startActivity(new Intent(HomeFunctionActivity.this, MyPrivacyPolicyActivity.class));
                            } else if (item.getItemId() == R.id.rateus) {
                                // The store page is opened only when a network is present; if no
                                // app can handle the URL, startActivity throws and the toast is
                                // shown instead.
                                if (NetworkUtils.isNetworkConnected(HomeFunctionActivity.this)) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), HomeFunctionActivity.this.getResources().getString(R.string.playstore_not_installed), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(HomeFunctionActivity.this, HomeFunctionActivity.this.getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                                }
                            } else if (item.getItemId() == R.id.share) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                // The package name is appended directly after the tellafriend
                                // string, so that string has to end where the name should follow.
                                intent.putExtra(Intent.EXTRA_TEXT, HomeFunctionActivity.this.getResources().getString(R.string.tellafriend) + getPackageName());
                                startActivity(Intent.createChooser(intent, HomeFunctionActivity.this.getResources().getString(R.string.share_using)));
                            } else if (item.getItemId() == R.id.settings) {
                                Intent i = new Intent(getApplicationContext(), AppSettingsActivity.class);
                                i.putExtra("isFromHome", true);
                                startActivity(i);
                            } else if (item.getItemId() == R.id.help) {
                                startActivity(new Intent(HomeFunctionActivity.this, InformationActivity.class));
                            }
                            return true;
                        }
                    });

                    //displaying the popup
                    popup.show();

                } catch (Exception error) {
                    Log.i("errr", error.getMessage());
                }

            }
        });

        prefs = getSharedPreferences("PREFS_DATA", android.content.Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        adLoader = new AdManager(getApplicationContext());
        RelativeLayout adContainer = findViewById(R.id.ad_container);

        // HomeNative selects the network, with a missing key read as "admob"; a value matching no
        // branch hides the ad container.
        if (prefs.getString("HomeNative", "admob").equals("admob")) {
            adLoader.loadANative(getApplicationContext(), adContainer, false);
        } else if (prefs.getString("HomeNative", "admob").equals("fb")) {
            adLoader.showFbNative(getApplicationContext(), adContainer);
        } else if (prefs.getString("HomeNative", "admob").equals("adx")) {
            adLoader.loadAxNative(getApplicationContext(), adContainer, false);
        } else if (prefs.getString("HomeNative", "admob").equals("ad-adx")) {
            // In "ad-adx" mode HomeNativeAds alternates, and a missing flag counts as true. The
            // first creation loads the admob native and stores false, the second loads adx and
            // stores true, then the cycle repeats.
            if (!prefs.getBoolean("HomeNativeAds", true)) {
                adLoader.loadAxNative(getApplicationContext(), adContainer, false);
                prefsEditor.putBoolean("HomeNativeAds", true);
            } else {
                adLoader.loadANative(getApplicationContext(), adContainer, false);
                prefsEditor.putBoolean("HomeNativeAds", false);
            }
            // The flipped flag is persisted here so the next creation of this screen takes the
            // other network.
            prefsEditor.commit();
            prefsEditor.apply();

        } else if (prefs.getString("HomeNative", "admob").equals("ad-fb")) {
            // Same alternation as "ad-adx", with the fb native taking the place of adx on the
            // false turn.
            if (!prefs.getBoolean("HomeNativeAds", true)) {
                adLoader.showFbNative(getApplicationContext(), adContainer);
                prefsEditor.putBoolean("HomeNativeAds", true);
            } else {
                adLoader.loadANative(getApplicationContext(), adContainer, false);
                prefsEditor.putBoolean("HomeNativeAds", false);
            }
            prefsEditor.commit();
            prefsEditor.apply();


        } else if (prefs.getString("HomeNative", "admob").equals("tripple")) {
            // "tripple" mode steps HomeNativeAdsData through admob, adx, fb and back to admob, one
            // step per creation. A stored value outside these three loads no ad and leaves the
            // value unchanged.
            if (prefs.getString("HomeNativeAdsData", "admob").equals("admob")) {
                adLoader.loadANative(getApplicationContext(), adContainer, false);
                prefsEditor.putString("HomeNativeAdsData", "adx");

            } else if (prefs.getString("HomeNativeAdsData", "admob").equals("adx")) {
                adLoader.loadAxNative(getApplicationContext(), adContainer, false);
                prefsEditor.putString("HomeNativeAdsData", "fb");

            } else if (prefs.getString("HomeNativeAdsData", "admob").equals("fb")) {
                adLoader.showFbNative(getApplicationContext(), adContainer);
                prefsEditor.putString("HomeNativeAdsData", "admob");

            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            adContainer.setVisibility(View.GONE);

        }

        // Full-screen ads are scheduled only when isShowHome is true. Unlike the native branches,
        // which pick one network, each mixed mode schedules every network in its mix, for example
        // all three for "tripple".
        if (prefs.getBoolean("isShowHome", false)) {
            // Show HomeFullAds
            if (prefs.getString("AllFull", "admob").equals("admob")) {
                adLoader.scheduleAFullShow(this, this);
            } else if (prefs.getString("AllFull", "admob").equals("fb")) {
                adLoader.scheduleFbFullShow(this, this);

            } else if (prefs.getString("AllFull", "admob").equals("adx")) {
                adLoader.scheduleAxFullShow(this, this);

            } else if (prefs.getString("AllFull", "admob").equals("ad-adx")) {
                adLoader.scheduleAFullShow(this, this);
                adLoader.scheduleAxFullShow(this, this);
            } else if (prefs.getString("AllFull", "admob").equals("ad-fb")) {
                adLoader.scheduleAFullShow(this, this);
                adLoader.scheduleFbFullShow(this, this);
            } else if (prefs.getString("AllFull", "admob").equals("tripple")) {
                adLoader.scheduleAFullShow(this, this);
                adLoader.scheduleAxFullShow(this, this);
                adLoader.scheduleFbFullShow(this, this);
            }
        }


        // The Handler is created on the main thread in onCreate, so the runnable runs there after
        // 1500 ms. Any exception is swallowed, leaving the dialog only as far built as it got.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                try {
                    exitDialog = new Dialog(HomeFunctionActivity.this);
                    exitDialog.setContentView(R.layout.exit_dialog);
                    ImageView dismiss = exitDialog.findViewById(R.id.n11);
                    ImageView exit = exitDialog.findViewById(R.id.yess);
                    RelativeLayout adContainer;

                    adContainer = exitDialog.findViewById(R.id.native_container);
                    // Uses the BackNative keys, which rotate separately from the HomeNative ones
                    // read above.
                    loadBackNative(adContainer);

                    dismiss.setOnClickListener(new DismissDialogClickListener(HomeFunctionActivity.this));
                    exit.setOnClickListener(new DismissAndExitClickListener(HomeFunctionActivity.this));

                } catch (Exception e) {
                }
            }
        }, 1500);

    }

    /**
     * Receives the result of the notification-settings request (code 100), but only passes it to
     * the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the switch state and, when isShowHome is set, posts one full-screen ad. The mixed
     * modes rotate like the native ones, but on the AllFullAds flag and the AllFullAdsData string,
     * so each toggle takes the next network.
     */
    public class ServiceToggleListener implements Switch.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
            // A fresh editor on the same PREFS_DATA file that onCreate reads back into the switch
            // on the next creation.
            SharedPreferences.Editor editor = getSharedPreferences("PREFS_DATA", MODE_PRIVATE).edit();
            editor.putBoolean("serviceEnabled", isChecked);
            editor.apply();
            if (prefs.getBoolean("isShowHome", false)) {
                // Show HomeFullAds
                if (prefs.getString("AllFull", "admob").equals("admob")) {
                    adLoader.postAFullShow();
                } else if (prefs.getString("AllFull", "admob").equals("fb")) {
                    adLoader.postFbFullShow();

                } else if (prefs.getString("AllFull", "admob").equals("adx")) {
                    adLoader.postAxFullShow();

                } else if (prefs.getString("AllFull", "admob").equals("ad-adx")) {
                    // A missing AllFullAds counts as true, so the first toggle posts admob and
                    // stores false, and the second posts adx and stores true.
                    if (!prefs.getBoolean("AllFullAds", true)) {
                        adLoader.postAxFullShow();
                        prefsEditor.putBoolean("AllFullAds", true);
                    } else {
                        adLoader.postAFullShow();
                        prefsEditor.putBoolean("AllFullAds", false);
                    }
                    prefsEditor.commit();
                    prefsEditor.apply();
                } else if (prefs.getString("AllFull", "admob").equals("ad-fb")) {
                    if (!prefs.getBoolean("AllFullAds", true)) {
                        adLoader.postFbFullShow();
                        prefsEditor.putBoolean("AllFullAds", true);
                    } else {
                        adLoader.postAFullShow();
                        prefsEditor.putBoolean("AllFullAds", false);
                    }
                    prefsEditor.commit();
                    prefsEditor.apply();

                } else if (prefs.getString("AllFull", "admob").equals("tripple")) {

                    // Steps AllFullAdsData admob, adx, fb and back, one per toggle; an
                    // unrecognised stored value posts nothing and is left as it is.
                    if (prefs.getString("AllFullAdsData", "admob").equals("admob")) {
                        adLoader.postAFullShow();
                        prefsEditor.putString("AllFullAdsData", "adx");

                    } else if (prefs.getString("AllFullAdsData", "admob").equals("adx")) {
                        adLoader.postAxFullShow();
                        prefsEditor.putString("AllFullAdsData", "fb");

                    } else if (prefs.getString("AllFullAdsData", "admob").equals("fb")) {
                        adLoader.postFbFullShow();
                        prefsEditor.putString("AllFullAdsData", "admob");

                    }
                    prefsEditor.commit();
                    prefsEditor.apply();
                }
            }

        }
    }

    public class SupportAppsListener implements ImageView.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent i = new Intent(HomeFunctionActivity.this, SupportAppsActivity.class);
            startActivity(i);
        }
    }

    /**
     * Reopens notification-listener settings with request code 100, whose result onActivityResult
     * does not inspect.
     */
    public class NotificationAccessListener implements ImageView.OnClickListener {

        @Override
        public void onClick(View view) {
            startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 100);
        }
    }

    public class TestChatHeadListener implements ImageView.OnClickListener {

        @Override
        public void onClick(View view) {
            // Passing false makes showTestChatHead use its fixed test key, so the null name is
            // never read.
            showTestChatHead(HomeFunctionActivity.this, null, false);
        }
    }

    /**
     * Picks the exit dialog's native ad with the same rules as the home native in onCreate, keyed
     * by BackNative, BackNativeAds and BackNativeAdsData. Its only caller is the delayed runnable,
     * which runs after prefs, prefsEditor and adLoader are assigned. An unknown BackNative value
     * hides the dialog's container.
     */
    public final void loadBackNative(RelativeLayout adContainer) {

        if (prefs.getString("BackNative", "admob").equals("admob")) {
            adLoader.loadANative(getApplicationContext(), adContainer, false);
        } else if (prefs.getString("BackNative", "admob").equals("fb")) {
            adLoader.showFbNative(getApplicationContext(), adContainer);
        } else if (prefs.getString("BackNative", "admob").equals("adx")) {
            adLoader.loadAxNative(getApplicationContext(), adContainer, false);
        } else if (prefs.getString("BackNative", "admob").equals("ad-adx")) {
            if (!prefs.getBoolean("BackNativeAds", true)) {
                adLoader.loadAxNative(getApplicationContext(), adContainer, false);
                prefsEditor.putBoolean("BackNativeAds", true);
            } else {
                adLoader.loadANative(getApplicationContext(), adContainer, false);
                prefsEditor.putBoolean("BackNativeAds", false);
            }
            prefsEditor.commit();
            prefsEditor.apply();

        } else if (prefs.getString("BackNative", "admob").equals("ad-fb")) {
            if (!prefs.getBoolean("BackNativeAds", true)) {
                adLoader.showFbNative(getApplicationContext(), adContainer);
                prefsEditor.putBoolean("BackNativeAds", true);
            } else {
                adLoader.loadANative(getApplicationContext(), adContainer, false);
                prefsEditor.putBoolean("BackNativeAds", false);
            }
            prefsEditor.commit();
            prefsEditor.apply();

        } else if (prefs.getString("BackNative", "admob").equals("tripple")) {
            if (prefs.getString("BackNativeAdsData", "admob").equals("admob")) {
                adLoader.loadANative(getApplicationContext(), adContainer, false);
                prefsEditor.putString("BackNativeAdsData", "adx");

            } else if (prefs.getString("BackNativeAdsData", "admob").equals("adx")) {
                adLoader.loadAxNative(getApplicationContext(), adContainer, false);
                prefsEditor.putString("BackNativeAdsData", "fb");

            } else if (prefs.getString("BackNativeAdsData", "admob").equals("fb")) {
                adLoader.showFbNative(getApplicationContext(), adContainer);
                prefsEditor.putString("BackNativeAdsData", "admob");

            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            adContainer.setVisibility(View.GONE);

        }
    }

    /**
     * Feeds the chat service a fake conversation using the dummy name and one of six dummy
     * messages. If the listener service is not connected, no preview is shown, though the content
     * intent is still registered. chatName is read only when chatCapture is true; the test button
     * passes null and false.
     */
    public static void showTestChatHead(Context mContext, String chatName, boolean chatCapture) {
        // Registered under the fixed test key with request code 0 on every call, including the
        // chatCapture path, where the preview goes to a key built from chatName.
        NotificationCache.contentIntents.put("wb#Jordan Pike", PendingIntent.getActivity(mContext, 0, new Intent(mContext, HomeFunctionActivity.class), 0));
        if (NotificationListnerServiceRe.chatService != null) {
            if (chatCapture) {
                // nextInt(6) yields an index from 0 to 5 into the six-element array, so each call
                // may show a different message. chatName is also passed as the first AppConfig
                // argument here.
                NotificationListnerServiceRe.chatService.showPreviewIfNew("wb#" + chatName, new AppConfig(chatName, mContext.getResources().getString(R.string.dummy_name), new String[]{mContext.getResources().getString(R.string.dummy_message_1), mContext.getResources().getString(R.string.dummy_message_2), mContext.getResources().getString(R.string.dummy_message_3), mContext.getResources().getString(R.string.dummy_message_4), mContext.getResources().getString(R.string.dummy_message_5), mContext.getResources().getString(R.string.dummy_message_6)}[new Random().nextInt(6)], false, "", System.currentTimeMillis(), true));
                return;
            }
            mContext.getResources().getString(R.string.team_name);
            // On this path the package name fills the first AppConfig argument, and the key
            // matches the content intent registered above.
            NotificationListnerServiceRe.chatService.showPreviewIfNew("wb#Jordan Pike", new AppConfig(mContext.getPackageName(), mContext.getResources().getString(R.string.dummy_name), new String[]{mContext.getResources().getString(R.string.dummy_message_1), mContext.getResources().getString(R.string.dummy_message_2), mContext.getResources().getString(R.string.dummy_message_3), mContext.getResources().getString(R.string.dummy_message_4), mContext.getResources().getString(R.string.dummy_message_5), mContext.getResources().getString(R.string.dummy_message_6)}[new Random().nextInt(6)], false, "", System.currentTimeMillis(), true));
        }
    }

}
