/*
 * Shows the bubble settings screen. onCreate first loads a native ad and schedules full-screen ads
 * according to mode strings stored in the "PREFS_DATA" preferences. It then binds every settings
 * row, fills it from the default shared preferences, and attaches listeners that save changes
 * through ChatStyleStore. Seek bars refresh their number label while dragging but save only when
 * the drag ends. Toggles can be flipped on the switch or by tapping the whole row, and several
 * switches call showFullScreenAd when turned on. For the two- and three-network modes, a value
 * stored in "PREFS_DATA" records which network goes next, so successive native loads and
 * full-screen posts alternate or cycle.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import ads.manager.AdManager;
import app.notification.bubble.ChatStyleStore;

import com.facebook.ads.NativeBannerAdView;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.services.ChatService;
import droid.whatsdirectchat.whatsbubble.services.NotificationListnerServiceRe;

/**
 * Every field is public and assigned in onCreate. The listeners created there read prefs,
 * prefsEditor and adHelper later, so onCreate must finish before any click, menu item or back
 * press can use them.
 */
public class AppSettingsActivity extends AppCompatActivity {

    /**
     * Read from the "isFromHome" intent extra and true when that extra is absent. Only an explicit
     * false makes onBackPressed open HomeFunctionActivity before leaving.
     */
    public boolean fromHome;
    /**
     * Created once in onCreate with the application context. The same instance that schedules
     * full-screen ads in onCreate is the one showFullScreenAd later asks to post them.
     */
    public AdManager adHelper;
    /**
     * The private "PREFS_DATA" store holds the ad configuration (AllNative, AllFull, showOnBack)
     * and the rotation state. The settings shown on screen are read from the default shared
     * preferences instead.
     */
    public SharedPreferences prefs;
    /**
     * A single editor kept for the activity's lifetime. onCreate and showFullScreenAd both stage
     * the next rotation value in it and then write it out.
     */
    public SharedPreferences.Editor prefsEditor;


    /**
     * Title, summary and value labels for each settings row, all bound in onCreate. Titles and
     * summaries get two different fonts, and the value labels show the live seek bar number.
     */
    public TextView bubbleSizeTitle;
    public TextView bubbleSizeSummary;
    public TextView bubbleSizeValue;
    public TextView bubbleAlphaTitle;
    public TextView bubbleAlphaSummary;
    public TextView bubbleAlphaValue;
    public TextView chatBorderTitle;
    public TextView chatBorderSummary;
    public TextView chatBorderValue;
    public TextView borderColorTitle;
    public TextView sameBorderSummary;
    public TextView badgeIconTitle;
    public TextView badgeSummary;
    public TextView lastPositionTitle;
    public TextView lastPositionSummary;
    public TextView closeHeadsTitle;
    public TextView closeOnLaunchSummary;
    public TextView toastMsgTitle;
    public TextView messagePreviewSummary;
    public TextView previewTimeoutTitle;
    public TextView previewTimeoutSummary;
    public TextView previewTimeoutValue;
    public TextView instantReplyTitle;
    public TextView instantReplySummary;
    public TextView chatLayoutTitle;
    public TextView chatLayoutSummary;
    public TextView fontSizeTitle;
    public TextView fontSizeSummary;
    public TextView fontSizeValue;
    public TextView chatHistoryTitle;
    public TextView chatHistorySummary;
    public TextView recentHeadTitle;
    public TextView recentHeadSummary;
    public TextView markAsReadTitle;
    public TextView markAsReadSummary;
    public TextView timeFormatTitle;
    public TextView timeFormatSummary;
    public TextView vibrateTitle;
    public TextView vibrateSummary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.app_setting_activity_layout);

        Toolbar tbMain = findViewById(R.id.toolbar);
        tbMain.setTitle(R.string.activity_settings_title);
        tbMain.setTitleTextColor(ContextCompat.getColor(this, R.color.black));

        // Installing the toolbar as the action bar routes the up arrow and the test-bubble menu
        // item through onOptionsItemSelected.
        getDelegate().setSupportActionBar(tbMain);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // Only onBackPressed reads this flag, so reading it early has no effect on the ad or
        // settings setup that follows.
        fromHome = getIntent().getExtras().getBoolean("isFromHome", true);

        prefs = getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        adHelper = new AdManager(getApplicationContext());
        // The container receives whichever native ad the mode below selects; it is hidden when the
        // mode is unrecognised.
        RelativeLayout adContainer = findViewById(R.id.ad_container);
        // AllNative picks the network for the native ad. A missing key counts as "admob", and any
        // value not matched by these branches hides the container. Example: with "ad-fb" and no
        // AllNativeAds stored, the default true sends the first visit to the admob branch and
        // stores false, so the next visit shows the fb banner.
        if (prefs.getString("AllNative", "admob").equals("admob")) {
            adHelper.loadANative(getApplicationContext(), adContainer, true);
        } else if (prefs.getString("AllNative", "admob").equals("fb")) {
            adHelper.showFbNativeBanner(getApplicationContext(), adContainer, NativeBannerAdView.Type.HEIGHT_100, false);
        } else if (prefs.getString("AllNative", "admob").equals("adx")) {
            adHelper.loadAxNative(getApplicationContext(), adContainer, true);
        } else if (prefs.getString("AllNative", "admob").equals("ad-adx")) {
            // Alternating mode. AllNativeAds defaults to true, so the first visit loads the admob
            // native and stores false. The next visit sees false, loads adx and stores true, and
            // the two keep swapping on each opening.
            if (!prefs.getBoolean("AllNativeAds", true)) {
                adHelper.loadAxNative(getApplicationContext(), adContainer, true);
                prefsEditor.putBoolean("AllNativeAds", true);
            } else {
                adHelper.loadANative(getApplicationContext(), adContainer, true);
                prefsEditor.putBoolean("AllNativeAds", false);

            }
            // The flipped flag must be persisted here, or the next opening of this screen would
            // load the same network again instead of the other one.
            prefsEditor.commit();
            prefsEditor.apply();
        } else if (prefs.getString("AllNative", "admob").equals("ad-fb")) {
            if (!prefs.getBoolean("AllNativeAds", true)) {
                adHelper.showFbNativeBanner(getApplicationContext(), adContainer, NativeBannerAdView.Type.HEIGHT_100, false);
                prefsEditor.putBoolean("AllNativeAds", true);
            } else {
                adHelper.loadANative(getApplicationContext(), adContainer, true);
                prefsEditor.putBoolean("AllNativeAds", false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else if (prefs.getString("AllNative", "admob").equals("tripple")) {
            // Three-way mode advances AllNativeAdsData one step per opening: admob, then adx, then
            // fb, then back to admob. A stored value outside these three loads nothing and is
            // written back unchanged.
            if (prefs.getString("AllNativeAdsData", "admob").equals("admob")) {
                adHelper.loadANative(getApplicationContext(), adContainer, true);
                prefsEditor.putString("AllNativeAdsData", "adx");
            } else if (prefs.getString("AllNativeAdsData", "admob").equals("adx")) {
                adHelper.loadAxNative(getApplicationContext(), adContainer, true);
                prefsEditor.putString("AllNativeAdsData", "fb");
            } else if (prefs.getString("AllNativeAdsData", "admob").equals("fb")) {
                adHelper.showFbNativeBanner(getApplicationContext(), adContainer, NativeBannerAdView.Type.HEIGHT_100, false);
                prefsEditor.putString("AllNativeAdsData", "admob");
            }
            // This runs even when no branch above matched, in which case nothing new was staged.
            prefsEditor.commit();
            prefsEditor.apply();
        } else {
            adContainer.setVisibility(View.GONE);
        }

        // AllFull chooses which full-screen ad types to schedule up front, using the same mode
        // strings and the same "admob" default. Each mixed mode schedules every type that
        // showFullScreenAd may post for it; for example, "ad-adx" schedules both admob and adx. An
        // unknown value schedules nothing.
        if (prefs.getString("AllFull", "admob").equals("admob")) {
            adHelper.scheduleAFullShow(this, this);
        } else if (prefs.getString("AllFull", "admob").equals("fb")) {
            adHelper.scheduleFbFullShow(this, this);
        } else if (prefs.getString("AllFull", "admob").equals("adx")) {
            adHelper.scheduleAxFullShow(this, this);
        } else if (prefs.getString("AllFull", "admob").equals("ad-adx")) {
            adHelper.scheduleAFullShow(this, this);
            adHelper.scheduleAxFullShow(this, this);
        } else if (prefs.getString("AllFull", "admob").equals("ad-fb")) {
            adHelper.scheduleAFullShow(this, this);
            adHelper.scheduleFbFullShow(this, this);
        } else if (prefs.getString("AllFull", "admob").equals("tripple")) {
            adHelper.scheduleAFullShow(this, this);
            adHelper.scheduleAxFullShow(this, this);
            adHelper.scheduleFbFullShow(this, this);
        }


        // Binding UI elements
        bubbleSizeTitle = findViewById(R.id.tvbubbleSize_title);
        bubbleSizeSummary = findViewById(R.id.bubbleSize_summary);
        bubbleSizeValue = findViewById(R.id.seekbar_value_bubbleSize);
        bubbleAlphaTitle = findViewById(R.id.tvbubblealpha);
        bubbleAlphaSummary = findViewById(R.id.bubblealpha_summary);
        bubbleAlphaValue = findViewById(R.id.seekbar_value_bubblealpha);
        chatBorderTitle = findViewById(R.id.tvchatborder);
        chatBorderSummary = findViewById(R.id.chatborder_summary);
        chatBorderValue = findViewById(R.id.seekbar_value_chatborder);
        borderColorTitle = findViewById(R.id.tvborderColor);
        sameBorderSummary = findViewById(R.id.sameBorder_summary);
        badgeIconTitle = findViewById(R.id.tvbadgeicon);
        badgeSummary = findViewById(R.id.badge_summary);
        lastPositionTitle = findViewById(R.id.tvlastPosition);
        lastPositionSummary = findViewById(R.id.lastPosition_summary);
        closeHeadsTitle = findViewById(R.id.tvcloseheads);
        closeOnLaunchSummary = findViewById(R.id.closeOnLaunch_summary);
        toastMsgTitle = findViewById(R.id.tvtoastmsg);
        messagePreviewSummary = findViewById(R.id.messagePreview_summary);
        previewTimeoutTitle = findViewById(R.id.tvpreviewTimeout);
        previewTimeoutSummary = findViewById(R.id.previewTimeout_summary);
        previewTimeoutValue = findViewById(R.id.seekbar_value_previewTimeout);
        instantReplyTitle = findViewById(R.id.tvinstantReply);
        instantReplySummary = findViewById(R.id.instantReply_summary);
        chatLayoutTitle = findViewById(R.id.tvchatlayout);
        chatLayoutSummary = findViewById(R.id.chatlayout_summary);
        fontSizeTitle = findViewById(R.id.tvfontsize_title);
        fontSizeSummary = findViewById(R.id.fontsize_summary);
        fontSizeValue = findViewById(R.id.seekbar_value_fontsize);
        chatHistoryTitle = findViewById(R.id.tvchatHistory);
        chatHistorySummary = findViewById(R.id.chatHistory_summary);
        recentHeadTitle = findViewById(R.id.tvrecenthead);
        recentHeadSummary = findViewById(R.id.recenthead_summary);
        markAsReadTitle = findViewById(R.id.tvmarkAsRead);
        markAsReadSummary = findViewById(R.id.markAsRead_summary);
        timeFormatTitle = findViewById(R.id.tvtimeFormat);
        timeFormatSummary = findViewById(R.id.timeFormat_summary);
        vibrateTitle = findViewById(R.id.tvvibrate);
        vibrateSummary = findViewById(R.id.vibrate_summary);



        // Loading Custom Fonts
        bubbleSizeTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        // Every title uses the medium face and every summary the regular face. The value labels
        // are left with the font from the layout.
        bubbleSizeSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        bubbleAlphaTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        bubbleAlphaSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        chatBorderTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        chatBorderSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        borderColorTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        sameBorderSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        badgeIconTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        badgeSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        lastPositionTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        lastPositionSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        closeHeadsTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        closeOnLaunchSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        toastMsgTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        messagePreviewSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        previewTimeoutTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        previewTimeoutSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        instantReplyTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        instantReplySummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        chatLayoutTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        chatLayoutSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        fontSizeTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        fontSizeSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        chatHistoryTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        chatHistorySummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        recentHeadTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        recentHeadSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        markAsReadTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        markAsReadSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        timeFormatTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        timeFormatSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));
        vibrateTitle.setTypeface(ResourcesCompat.getFont(this, R.font.cocogoose_classic_medium_trial));
        vibrateSummary.setTypeface(ResourcesCompat.getFont(this, R.font.zetafonts_cocogoose_classic_demo_regular));






            // The chat layout row and its arrow icon both open SelectChatLayoutActivity with no
            // extras. Neither saves anything on this screen.
            findViewById(R.id.btnchatlayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(AppSettingsActivity.this, SelectChatLayoutActivity.class));
                }
            });

            findViewById(R.id.iv_chatlayout_next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(AppSettingsActivity.this, SelectChatLayoutActivity.class));
                }
            });

            // Tapping this row saves no preference. It asks the running ChatService, reached
            // through the static field on NotificationListnerServiceRe, to update the bubble
            // alpha. When that field is null, the tap does nothing.
            findViewById(R.id.btnbubblealpha).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatService chatService = NotificationListnerServiceRe.chatService;
                    if (chatService != null) {
                        chatService.updateBubbleAlpha(false);
                    }
                }
            });


            // Restoring saved values and attaching listeners

            ((SeekBar) findViewById(R.id.seekbar_bubbleSize)).setProgress(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getInt("bubblesize", 64));
            // setProgress on the line above runs before the listener below is attached, so the
            // label is filled here from the same key and default (64).
            bubbleSizeValue.setText("" + PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getInt("bubblesize", 64));
            ((SeekBar) findViewById(R.id.seekbar_bubbleSize)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Fires on every step, including programmatic ones, but only the label changes
                    // here; nothing is saved mid-drag.
                    bubbleSizeValue.setText("" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Saves once per drag, under the same "bubblesize" key the restore step reads.
                    // Dragging from 64 to 80 writes only 80, not each value in between.
                    ChatStyleStore.setSharedInt(AppSettingsActivity.this, "bubblesize", seekBar.getProgress());
                }
            });

            ((SeekBar) findViewById(R.id.seekbar_bubblealpha)).setProgress(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getInt("bubblealpha", 100));
            // The default of 100 matches the restore on the line above, so the label and the bar
            // agree when nothing has been saved yet.
            bubbleAlphaValue.setText("" + PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getInt("bubblealpha", 100));
            ((SeekBar) findViewById(R.id.seekbar_bubblealpha)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    bubbleAlphaValue.setText("" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Alpha is saved only when the drag ends. The bubble alpha row above is what
                    // asks the service to apply a change.
                    ChatStyleStore.setSharedInt(AppSettingsActivity.this, "bubblealpha", seekBar.getProgress());
                }
            });

            ((SeekBar) findViewById(R.id.seekbar_chatborder)).setProgress(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getInt("chatborder", 0));
            // Border width defaults to 0 in both the bar and its label.
            chatBorderValue.setText("" + PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getInt("chatborder", 0));
            ((SeekBar) findViewById(R.id.seekbar_chatborder)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    chatBorderValue.setText("" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Saved under "chatborder", the key read on the next opening.
                    ChatStyleStore.setSharedInt(AppSettingsActivity.this, "chatborder", seekBar.getProgress());
                }
            });

            ((Switch) findViewById(R.id.switchborderColor)).setChecked(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getBoolean("borderColor", true));
            // A row tap sets the switch directly. That setChecked also fires the change listener
            // below, so the value is saved twice and turning it on still shows an ad.
            findViewById(R.id.btnborderColor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole row acts as the toggle. Switching on shows a full-screen ad
                    // through the switch's change listener; switching off never does.
                    if (((Switch) findViewById(R.id.switchborderColor)).isChecked()) {
                        ((Switch) findViewById(R.id.switchborderColor)).setChecked(false);
                        // The change listener has already saved false by this point; this write
                        // stores the same value again.
                        ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "borderColor", false);
                    } else {
                        ((Switch) findViewById(R.id.switchborderColor)).setChecked(true);
                        ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "borderColor", true);
                    }
                }
            });
            ((Switch) findViewById(R.id.switchborderColor)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Runs for both row taps and direct switch taps, so the saved value always
                    // follows the switch state.
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "borderColor", isChecked);
                    // Only turning border colour on shows an ad. The saved state was applied
                    // before this listener existed, so opening the screen shows none.
                    if (isChecked) {
                        showFullScreenAd();
                    }
                }
            });

            ((Switch) findViewById(R.id.switchbadgeicon)).setChecked(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getBoolean("badgeicon", true));
            // Badge icon defaults to true. The row tap computes the opposite state once and
            // applies it, and no ad follows in either direction.
            findViewById(R.id.btnbadgeicon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked =
                            !((Switch) findViewById(R.id.switchbadgeicon)).isChecked();
                    ((Switch) findViewById(R.id.switchbadgeicon)).setChecked(checked);
                    // Repeats the save the change listener has just made through setChecked.
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "badgeicon", checked);
                }
            });
            ((Switch) findViewById(R.id.switchbadgeicon)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The badge switch only saves its state; unlike border colour, it never calls
                    // showFullScreenAd.
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "badgeicon", isChecked);

                }
            });

            ((Switch) findViewById(R.id.switchlastPosition)).setChecked(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getBoolean("lastPosition", true));
            // Last position defaults to true and follows the same row-toggle pattern as border
            // colour, including the extra save after setChecked.
            findViewById(R.id.btnlastPosition).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((Switch) findViewById(R.id.switchlastPosition)).isChecked()) {
                        ((Switch) findViewById(R.id.switchlastPosition)).setChecked(false);
                        ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "lastPosition", false);
                    } else {
                        ((Switch) findViewById(R.id.switchlastPosition)).setChecked(true);
                        ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "lastPosition", true);
                    }
                }
            });
            ((Switch) findViewById(R.id.switchlastPosition)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "lastPosition", isChecked);
                    // Turning last position on, by row or by switch, shows a full-screen ad;
                    // turning it off never does.
                    if (isChecked) {
                        showFullScreenAd();
                    }
                }
            });

            ((Switch) findViewById(R.id.switchcloseheads)).setChecked(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getBoolean("closeheads", false));
            // Close heads defaults to false. Neither its row nor its switch shows an ad.
            findViewById(R.id.btncloseheads).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked =
                            !((Switch) findViewById(R.id.switchcloseheads)).isChecked();
                    ((Switch) findViewById(R.id.switchcloseheads)).setChecked(checked);
                    // The save is repeated here after the change listener has already written the
                    // same value.
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "closeheads", checked);
                }
            });
            ((Switch) findViewById(R.id.switchcloseheads)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "closeheads", isChecked);
                }
            });

            ((Switch) findViewById(R.id.switchtoastmsg)).setChecked(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getBoolean("toastmsg", true));
            // Toast messages default to true. The four controls this toggle drives are enabled or
            // disabled further down, after this listener and the change listener are set.
            findViewById(R.id.btntoastmsg).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Turning toast messages off disables the preview-timeout row, its seek bar,
                    // the instant-reply row and its switch. Turning them on re-enables all four,
                    // and the switch's change listener shows an ad.
                    if (((Switch) findViewById(R.id.switchtoastmsg)).isChecked()) {
                        ((Switch) findViewById(R.id.switchtoastmsg)).setChecked(false);
                        findViewById(R.id.btnpreviewTimeout).setEnabled(false);
                        findViewById(R.id.btninstantReply).setEnabled(false);
                        ((SeekBar) findViewById(R.id.seekbar_previewTimeout)).setEnabled(false);
                        ((Switch) findViewById(R.id.switchinstantReply)).setEnabled(false);
                        // By this point the change listener has already saved false and disabled
                        // the same four controls; these lines repeat that work.
                        ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "toastmsg", false);
                    } else {
                        ((Switch) findViewById(R.id.switchtoastmsg)).setChecked(true);
                        findViewById(R.id.btnpreviewTimeout).setEnabled(true);
                        findViewById(R.id.btninstantReply).setEnabled(true);
                        ((SeekBar) findViewById(R.id.seekbar_previewTimeout)).setEnabled(true);
                        ((Switch) findViewById(R.id.switchinstantReply)).setEnabled(true);
                        ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "toastmsg", true);
                    }
                }
            });
            ((Switch) findViewById(R.id.switchtoastmsg)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Runs for row taps and direct switch taps alike, so the preview-timeout and
                    // instant-reply controls stay in step with the switch either way.
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "toastmsg", isChecked);
                    findViewById(R.id.btnpreviewTimeout).setEnabled(isChecked);
                    findViewById(R.id.btninstantReply).setEnabled(isChecked);
                    ((SeekBar) findViewById(R.id.seekbar_previewTimeout)).setEnabled(isChecked);
                    ((Switch) findViewById(R.id.switchinstantReply)).setEnabled(isChecked);
                    // Re-enabling toast messages shows an ad; disabling them does not.
                    if (isChecked) {
                        showFullScreenAd();
                    }
                }
            });
            // The saved state was set before the listener above existed, so the four dependent
            // controls follow it here.
            boolean toastOn = ((Switch) findViewById(R.id.switchtoastmsg)).isChecked();
            findViewById(R.id.btnpreviewTimeout).setEnabled(toastOn);
            findViewById(R.id.btninstantReply).setEnabled(toastOn);
            ((SeekBar) findViewById(R.id.seekbar_previewTimeout)).setEnabled(toastOn);
            ((Switch) findViewById(R.id.switchinstantReply)).setEnabled(toastOn);

            ((SeekBar) findViewById(R.id.seekbar_previewTimeout)).setProgress(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getInt("previewTimeout", 3));
            // Restored after the enabled state above, so when toast messages are off the bar still
            // shows its saved value (default 3) but cannot be dragged.
            previewTimeoutValue.setText("" + PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getInt("previewTimeout", 3));
            ((SeekBar) findViewById(R.id.seekbar_previewTimeout)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    previewTimeoutValue.setText("" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Saved only when a drag ends. A disabled bar cannot start a drag, so nothing
                    // is saved while toast messages are off.
                    ChatStyleStore.setSharedInt(AppSettingsActivity.this, "previewTimeout", seekBar.getProgress());
                }
            });

            ((Switch) findViewById(R.id.switchinstantReply)).setChecked(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getBoolean("instantReply", false));
            // Instant reply defaults to false. While toast messages are off, this row is disabled
            // and takes no clicks.
            findViewById(R.id.btninstantReply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked =
                            !((Switch) findViewById(R.id.switchinstantReply)).isChecked();

                    ((Switch) findViewById(R.id.switchinstantReply)).setChecked(checked);
                    // Repeats the save that the change listener made when setChecked fired it.
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "instantReply", checked);
                }
            });
            ((Switch) findViewById(R.id.switchinstantReply)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Saves only the instant-reply state and never shows an ad.
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "instantReply", isChecked);
                }
            });

            ((SeekBar) findViewById(R.id.seekbar_fontsize)).setProgress(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getInt("fontsize", 0));
            // Font size defaults to 0 in both the bar and the label. A saved 0 therefore looks the
            // same as an unset value.
            fontSizeValue.setText("" + PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getInt("fontsize", 0));
            ((SeekBar) findViewById(R.id.seekbar_fontsize)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    fontSizeValue.setText("" + progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Saved under "fontsize" once the drag ends.
                    ChatStyleStore.setSharedInt(AppSettingsActivity.this, "fontsize", seekBar.getProgress());
                }
            });

            ((Switch) findViewById(R.id.switchchatHistory)).setChecked(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getBoolean("chatHistory", false));
            // Chat history defaults to false and uses the if/else row-toggle pattern. Both paths
            // go through setChecked, so the change listener also runs.
            findViewById(R.id.btnchatHistory).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((Switch) findViewById(R.id.switchchatHistory)).isChecked()) {
                        ((Switch) findViewById(R.id.switchchatHistory)).setChecked(false);
                        ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "chatHistory", false);
                    } else {
                        ((Switch) findViewById(R.id.switchchatHistory)).setChecked(true);
                        ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "chatHistory", true);
                    }
                }
            });
            ((Switch) findViewById(R.id.switchchatHistory)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "chatHistory", isChecked);
                    // Enabling chat history shows a full-screen ad, whether from the row or the
                    // switch.
                    if (isChecked) {
                        showFullScreenAd();
                    }
                }
            });

            ((Switch) findViewById(R.id.switchrecenthead)).setChecked(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getBoolean("recenthead", false));
            // Recent head defaults to false and follows the same pattern as chat history,
            // including the ad shown when it is turned on.
            findViewById(R.id.btnrecenthead).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((Switch) findViewById(R.id.switchrecenthead)).isChecked()) {
                        ((Switch) findViewById(R.id.switchrecenthead)).setChecked(false);
                        ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "recenthead", false);
                    } else {
                        ((Switch) findViewById(R.id.switchrecenthead)).setChecked(true);
                        ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "recenthead", true);
                    }
                }
            });
            ((Switch) findViewById(R.id.switchrecenthead)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "recenthead", isChecked);
                    if (isChecked) {
                        // Only the on transition shows an ad.
                        showFullScreenAd();
                    }
                }
            });

            ((Switch) findViewById(R.id.switcmarkAsRead)).setChecked(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getBoolean("markAsRead", false));
            // Mark-as-read defaults to false and uses the switch id exactly as spelled in the
            // layout. Its row tap toggles by negation, and no ad follows.
            findViewById(R.id.btnmarkAsRead).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked =
                            !((Switch) findViewById(R.id.switcmarkAsRead)).isChecked();
                    ((Switch) findViewById(R.id.switcmarkAsRead)).setChecked(checked);
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "markAsRead", checked);
                }
            });
            ((Switch) findViewById(R.id.switcmarkAsRead)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "markAsRead", isChecked);
                }
            });

            ((Switch) findViewById(R.id.switctimeFormat)).setChecked(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getBoolean("timeFormat", false));
            // Time format defaults to false. Its row negates the switch state and saves, and the
            // change listener saves the same value again.
            findViewById(R.id.btntimeFormat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked =
                            !((Switch) findViewById(R.id.switctimeFormat)).isChecked();

                    ((Switch) findViewById(R.id.switctimeFormat)).setChecked(checked);
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "timeFormat", checked);
                }
            });
            ((Switch) findViewById(R.id.switctimeFormat)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "timeFormat", isChecked);
                }
            });

            ((Switch) findViewById(R.id.switcvibrate)).setChecked(PreferenceManager.getDefaultSharedPreferences(AppSettingsActivity.this).getBoolean("vibrate", true));
            // Vibrate defaults to true and follows the same negate-and-save pattern as
            // mark-as-read, with no ad.
            findViewById(R.id.btnvibrate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean checked =
                            !((Switch) findViewById(R.id.switcvibrate)).isChecked();
                    ((Switch) findViewById(R.id.switcvibrate)).setChecked(checked);
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "vibrate", checked);
                }
            });
            ((Switch) findViewById(R.id.switcvibrate)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The last settings listener; like the other plain toggles, it only saves the
                    // state.
                    ChatStyleStore.setSharedBoolean(AppSettingsActivity.this, "vibrate", isChecked);

                }
            });


        }

        /**
         * Posts one full-screen ad for the current AllFull mode and advances that mode's rotation.
         * The rotation uses its own keys (AllFullAds, AllFullAdsData), separate from the native-ad
         * keys, so the two rotations move independently. Nothing is posted for an unknown mode,
         * and it may be called many times per visit from switch listeners and the back press.
         */
        public void showFullScreenAd ()
        {
            if (prefs.getString("AllFull", "admob").equals("admob")) {
                adHelper.postAFullShow();
            } else if (prefs.getString("AllFull", "admob").equals("fb")) {
                adHelper.postFbFullShow();
            } else if (prefs.getString("AllFull", "admob").equals("adx")) {
                adHelper.postAxFullShow();
            } else if (prefs.getString("AllFull", "admob").equals("ad-adx")) {
                // AllFullAds defaults to true. The first call posts admob and stores false, the
                // second posts adx and stores true, and so on.
                if (!prefs.getBoolean("AllFullAds", true)) {
                    adHelper.postAxFullShow();
                    prefsEditor.putBoolean("AllFullAds", true);
                } else {
                    adHelper.postAFullShow();
                    prefsEditor.putBoolean("AllFullAds", false);
                }
                // Persisting the flag here makes the next call, even on a later visit, post the
                // other network.
                prefsEditor.commit();
                prefsEditor.apply();
            } else if (prefs.getString("AllFull", "admob").equals("ad-fb")) {
                // Same alternation as above, with fb taking the place of adx.
                if (!prefs.getBoolean("AllFullAds", true)) {
                    adHelper.postFbFullShow();
                    prefsEditor.putBoolean("AllFullAds", true);
                } else {
                    adHelper.postAFullShow();
                    prefsEditor.putBoolean("AllFullAds", false);
                }
                prefsEditor.commit();
                prefsEditor.apply();
            } else if (prefs.getString("AllFull", "admob").equals("tripple")) {
                // Cycles AllFullAdsData one step per call: admob, then adx, then fb, then back to
                // admob. An unexpected stored value posts nothing and leaves the value as it is.
                if (prefs.getString("AllFullAdsData", "admob").equals("admob")) {
                    adHelper.postAFullShow();
                    prefsEditor.putString("AllFullAdsData", "adx");
                } else if (prefs.getString("AllFullAdsData", "admob").equals("adx")) {
                    adHelper.postAxFullShow();
                    prefsEditor.putString("AllFullAdsData", "fb");
                } else if (prefs.getString("AllFullAdsData", "admob").equals("fb")) {
                    adHelper.postFbFullShow();
                    prefsEditor.putString("AllFullAdsData", "admob");
                }
                // Runs even when no tripple branch matched, in which case nothing new was staged.
                prefsEditor.commit();
                prefsEditor.apply();
            }

        }

    @Override
    public void onBackPressed() {
        // When the screen was opened from somewhere other than home, HomeFunctionActivity is
        // started before this activity finishes, so the user lands there.
        if (!fromHome)
            startActivity(new Intent(getApplicationContext(), HomeFunctionActivity.class));

        // showOnBack lives in "PREFS_DATA" and defaults to false, so no ad is requested on back
        // unless that key is set to true.
        if (prefs.getBoolean("showOnBack",false))
        {
            showFullScreenAd();
        }

        // Called last, so the home launch and any ad post are requested before the superclass
        // finishes this activity.
        super.onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the test-bubble item. Returning true makes the menu show.
        getMenuInflater().inflate(R.menu.test_bubble_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow reuses onBackPressed, so it follows the same home-launch and ad
        // rules as the system back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.btnTestBubble) {
            // Shows a test chat head from this screen, passing null and false, so the user can
            // preview the current settings.
            HomeFunctionActivity.showTestChatHead(this, null, false);
        }
        // Even after handling an item, the call still falls through to the superclass, and its
        // result is returned rather than true.
        return super.onOptionsItemSelected(item);
    }
}
