/*
 * Lets the user edit and preview the chat theme stored in ChatStyleStore for one package name,
 * which is taken from the launching intent. It also posts full screen ads on back presses and on
 * theme resets. onCreate binds the preview views and swatch icons, reads the "pkg" extra, paints
 * everything once through applyColors, attaches one click class per theme element and preloads ads
 * according to the "SettingFull" preference. Each color click opens showColorPicker with the
 * stored color and a string id. ColorPickedListener switches on that id, writes the new color to
 * ChatStyleStore and repaints only the views it affects. The style toggle and the reset dialog
 * also write to the store and then repaint through applyIncomingBubble, applyOutgoingBubble or
 * applyColors, and every repaint reads its values back from the store.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import ads.manager.AdManager;

import app.network.NetworkUtils;

import app.notification.bubble.ChatStyleStore;

import common.util.EmojiUtils;

import droid.whatsdirectchat.whatsbubble.R;
import droid.whatsdirectchat.whatsbubble.emoji.EmojiDataTextView;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * Fields are public and are assigned in onCreate. The listener classes below are non-static inner
 * classes, so at click time each one reads packageName and the view fields of the enclosing
 * activity instead of values captured when it was created.
 */
public class ManageChatThemeSettingActivity extends AppCompatActivity {

    /**
     * Class-wide constant, fixed at 0 by the static initializer below.
     */
    public static final int initialState;

    //Shared Preferences
    public SharedPreferences prefs;
    /**
     * Taken once from prefs in onCreate and reused. showConfiguredAd stages the rotation keys
     * "SettingFullAds" and "SettingFullAdsData" on it, and prefs does not see those values until
     * that method commits them.
     */
    public SharedPreferences.Editor prefsEditor;

    /**
     * Created in onCreate with the application context. onCreate calls its schedule methods to
     * preload ads, and showConfiguredAd later calls its post methods on this same instance.
     */
    public AdManager adManager;

    /**
     * Configured in onCreate as a cancelable dialog with the light device theme and a fixed
     * loading message.
     */
    public ProgressDialog progressDialog;

    /**
     * Preview containers whose backgrounds are replaced with tinted rounded drawables: the name
     * bar area uses top_rounded_chat_window and the chat area uses rounded_chat_window.
     */
    public LinearLayout nbBgColorLayout,chatViewBgLayout;
    /**
     * Incoming (left) and outgoing (right) bubble containers. Both their background shape and
     * their padding depend on the stored style flag, so they are only ever repainted through
     * applyIncomingBubble and applyOutgoingBubble.
     */
    public RelativeLayout leftBubbleLayout, rightBubbleLayout;

    /**
     * The date stamp gets both a tinted roundedrect background and a text color. The two message
     * time stamps get only a text color.
     */
    public TextView dateStampText, leftTimeStampText,rightTimeStampText;

    /**
     * Swatch icons for the name bar settings. Each one shows its stored color through a background
     * tint list, so the swatch and the preview always read the same store value.
     */
    public ImageView nbBgColorIcon, nbTextColorIcon, nbIconColorIcon;

    /**
     * Title in the preview name bar, recolored with the stored name bar text color.
     */
    public EmojiDataTextView titleText;
    
    /**
     * openAppIcon and settingAppIcon are preview icons tinted with the name bar icon color. The cv
     * icons are swatches for the chat view settings, except cvMsgBgStyleIcon, which displays the
     * current bubble shape drawable instead of a tint.
     */
    public ImageView openAppIcon,settingAppIcon,cvBgColorIcon,cvTimeStampBgColorIcon,cvTimeStampTextColorIcon,cvMsgBgStyleIcon,cvImBgColorIcon,cvOmBgColorIcon,cvImTextColorIcon,cvImTimeColorIcon,cvOmTextColorIcon,cvOmTimeColorIcon;
    /**
     * Preview message texts, recolored with the stored incoming and outgoing text colors.
     */
    public EmojiDataTextView leftMessageText,rightMessageText;
    /**
     * Key for every ChatStyleStore read and write in this class, set from the "pkg" intent extra
     * in onCreate. The reset dialog also switches on it to choose which set of default colors to
     * write.
     */
    public String packageName;

static {
    // The static initializer gives the constant its only value.
    initialState = 0;
}
    /**
     * Sets NetworkUtils.connected to true, then posts an ad only when the "showOnBack" preference
     * is true (it defaults to false). Only after that does it let the base class handle the back
     * press. The up button in onOptionsItemSelected takes this same path, and prefs must already
     * have been assigned by onCreate.
     */
    @Override
    public void onBackPressed() {
        NetworkUtils.connected = true;
        if(prefs.getBoolean("showOnBack",false)) {
            showConfiguredAd();
        }

        super.onBackPressed();
    }

    /**
     * Order matters here. setContentView must come before every findViewById, and packageName must
     * be set before applyColors because every store lookup is keyed by it. Listeners are attached
     * before prefs and adManager exist; clicks are only delivered after onCreate returns, and the
     * existing comment below covers that ordering.
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_chat_theme_setting_activity_layout);

        // Installing the toolbar as the support action bar is what makes the home (up) button
        // arrive in onOptionsItemSelected as android.R.id.home.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_chat_theme_title);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,
                R.color.black));
        getDelegate().setSupportActionBar(toolbar);
        // getSupportActionBar is called right after setSupportActionBar, which is what makes it
        // return the toolbar here instead of null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        // The buttons are locals because only their listeners are needed after this point. The
        // icons and preview views are fields because the listener classes and the apply methods
        // repaint them later.
        LinearLayout nbBgColorButton = findViewById(R.id.btnNBBgColor);
        LinearLayout nbTextColorButton = findViewById(R.id.btnNBTextColor);
        LinearLayout nbIconColorButton = findViewById(R.id.btnNBIconColor);
        LinearLayout cvBgColorButton = findViewById(R.id.btnCVBgColor);
        nbBgColorLayout = findViewById(R.id.nbBgColor);
        nbBgColorIcon = findViewById(R.id.ivNBBgColor);
        nbTextColorIcon = findViewById(R.id.ivNBTextColor);
        titleText = findViewById(R.id.tvTitle);
        nbIconColorIcon = findViewById(R.id.ivNBIconColor);
        openAppIcon = findViewById(R.id.ivOpenApp);
        settingAppIcon = findViewById(R.id.ivSettingApp);
        cvBgColorIcon = findViewById(R.id.ivCVBgColor);
        chatViewBgLayout = findViewById(R.id.chatViewBg);
        LinearLayout cvTimeStampBgColorButton = findViewById(R.id.btnCVTimeStampBgColor);
        cvTimeStampBgColorIcon = findViewById(R.id.ivCVTimeStampBgColor);
        dateStampText = findViewById(R.id.dateStamp);
        LinearLayout cvTimeStampTextColorButton = findViewById(R.id.btnCVTimeStampTextColor);
        cvTimeStampTextColorIcon = findViewById(R.id.ivCVTimeStampTextColor);
        LinearLayout cvMsgBgStyleButton = findViewById(R.id.btnCVMsgBgStyle);
        cvMsgBgStyleIcon = findViewById(R.id.ivCVMsgBgStyle);
        leftBubbleLayout = findViewById(R.id.leftBubbleBG);
        rightBubbleLayout = findViewById(R.id.rightBubbleBG);
        LinearLayout cvImBgColorButton = findViewById(R.id.btnCVIMBgColor);
        cvImBgColorIcon = findViewById(R.id.ivCVIMBgColor);
        LinearLayout cvOmBgColorButton = findViewById(R.id.btnCVOMBgColor);
        cvOmBgColorIcon = findViewById(R.id.ivCVOMBgColor);
        LinearLayout cvImTextColorButton = findViewById(R.id.btnCVIMTextColor);
        cvImTextColorIcon = findViewById(R.id.ivCVIMTextColor);
        leftMessageText = findViewById(R.id.leftSingleMessage);
        LinearLayout cvImTimeColorButton = findViewById(R.id.btnCVIMTimeColor);
        leftTimeStampText = findViewById(R.id.leftTimeStamp);
        cvImTimeColorIcon = findViewById(R.id.ivCVIMTimeColor);
        LinearLayout cvOmTextColorButton = findViewById(R.id.btnCVOMTextColor);
        cvOmTextColorIcon = findViewById(R.id.ivCVOMTextColor);
        rightMessageText = findViewById(R.id.rightSingleMessage);
        LinearLayout cvOmTimeColorButton = findViewById(R.id.btnCVOMTimeColor);
        cvOmTimeColorIcon = findViewById(R.id.ivCVOMTimeColor);
        rightTimeStampText = findViewById(R.id.rightTimeStamp);

        // The reset control is an ImageView. It is still clickable because a listener is attached
        // to it below.
        ImageView resetButton = findViewById(R.id.btnReset);

        // Must run before applyColors on the next lines: a different "pkg" extra selects a
        // different stored theme for every read and write in this activity.
        packageName = getIntent().getStringExtra("pkg");
        String appName = getIntent().getStringExtra("appName");
        // First paint of every swatch and preview element from the stored theme. It touches only
        // views and packageName, not prefs or adManager, so it can run before those are created
        // further down.
        applyColors();

        // Each theme element gets its own listener class. Every color listener follows the same
        // steps: read the current stored color, then pass it with a fixed id string to
        // showColorPicker.
        nbBgColorButton.setOnClickListener(new NbBgColorClick());
        nbTextColorButton.setOnClickListener(new NbTextColorClick());
        nbIconColorButton.setOnClickListener(new NbIconColorClick());
        cvBgColorButton.setOnClickListener(new CvBgColorClick());
        cvTimeStampBgColorButton.setOnClickListener(new CvTimeStampBgColorClick());
        cvTimeStampTextColorButton.setOnClickListener(new CvTimeStampTextColorClick());
        // Unlike the others, the style button toggles a stored flag directly instead of opening a
        // color picker.
        cvMsgBgStyleButton.setOnClickListener(new CvMsgBgStyleClick());
        cvImBgColorButton.setOnClickListener(new CvImBgColorClick());
        cvOmBgColorButton.setOnClickListener(new CvOmBgColorClick());
        cvImTextColorButton.setOnClickListener(new CvImTextColorClick());
        cvImTimeColorButton.setOnClickListener(new CvImTimeColorClick());
        cvOmTextColorButton.setOnClickListener(new CvOmTextColorClick());
        cvOmTimeColorButton.setOnClickListener(new CvOmTimeColorClick());

        // The reset listener builds a confirmation dialog each time it is clicked; the store
        // changes only when RESET is pressed.
        resetButton.setOnClickListener(new ResetThemeClick());

        // prefs and the editor are assigned here, before any click or back press can reach
        // onBackPressed or showConfiguredAd, both of which read them.
        prefs = getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Built with the application context. The activity itself is passed to every schedule call
        // below.
        adManager = new AdManager(getApplicationContext());
        // Configured here and kept in a field.
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Loading Reward Ads");
        progressDialog.setCancelable(true);

        // Preload the full screen ads of the configured networks
        if(prefs.getString("SettingFull","admob").equals("admob")) {

            // "SettingFull" is read again for each branch, and an unset value counts as "admob".
            // Each mode schedules the ad networks that showConfiguredAd may later post for that
            // same mode. A value matching no branch schedules nothing, and showConfiguredAd then
            // also posts nothing.
            adManager.scheduleAFullShow(this,this);
        }
        else  if(prefs.getString("SettingFull","admob").equals("fb")) {

            // "fb" mode preloads only the fb full screen ad, matching the single postFbFullShow
            // call in showConfiguredAd.
            adManager.scheduleFbFullShow(this,this);
        }
        else  if(prefs.getString("SettingFull","admob").equals("adx")) {
            // "adx" mode preloads only the Ax full screen ad.
            adManager.scheduleAxFullShow(this,this);
        }
        else  if(prefs.getString("SettingFull","admob").equals("ad-adx")) {
            // "ad-adx" mode preloads both networks because showConfiguredAd alternates between
            // them, so either one may be requested next.
            adManager.scheduleAFullShow(this,this);
            adManager.scheduleAxFullShow(this,this);
        }
        else  if(prefs.getString("SettingFull","admob").equals("ad-fb")) {
            // "ad-fb" mode preloads both networks for the same reason: showConfiguredAd alternates
            // between A and Fb.
            adManager.scheduleAFullShow(this,this);
            adManager.scheduleFbFullShow(this,this);
        }
        else  if(prefs.getString("SettingFull","admob").equals("tripple")) {
            // "tripple" mode preloads all three networks because showConfiguredAd cycles through
            // A, Ax and Fb in turn.
            adManager.scheduleAFullShow(this,this);
            adManager.scheduleAxFullShow(this,this);
            adManager.scheduleFbFullShow(this,this);

        }

    }

    /**
     * Inflates the menu that holds btnTestBubble. Returning true lets the menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.test_bubble_menu, menu);
        return true;
    }

    /**
     * Overrides without extra work, so only the base class teardown runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //Action bar menu Options
    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up button routes through onBackPressed, so the NetworkUtils flag and the
            // optional back-press ad apply exactly as they do for the system back key.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            case R.id.btnTestBubble: {
                // Passes the current packageName, so the test bubble is keyed to the theme being
                // edited on this screen.
                HomeFunctionActivity.showTestChatHead(this, packageName, true);
                break;
            }
            default:
                break;
        }
        // The call falls through to super even for handled items, so the base class result is what
        // the framework receives.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Name bar background color. The stored value becomes the picker's starting color, and the id
     * "NBBgColor" must match a case label in ColorPickedListener exactly; otherwise the picked
     * color is neither stored nor shown.
     */
    public class NbBgColorClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int currentColor = ChatStyleStore.getTopColor(ManageChatThemeSettingActivity.this, packageName);
            showColorPicker(currentColor, "NBBgColor");
        }
    }

    /**
     * Name bar text color. The id "NBTextColor" leads to a repaint of the titleText color and its
     * swatch.
     */
    public class NbTextColorClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int currentColor = ChatStyleStore.getNameBarText(ManageChatThemeSettingActivity.this, packageName);
            showColorPicker(currentColor, "NBTextColor");
        }
    }

    /**
     * Name bar icon color. For the id "NBIconColor" the listener tints three views: the swatch and
     * both preview icons.
     */
    public class NbIconColorClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int currentColor = ChatStyleStore.getNameBarIcon(ManageChatThemeSettingActivity.this, packageName);
            showColorPicker(currentColor, "NBIconColor");
        }
    }

    /**
     * Chat area background color. The id "CVBgColor" leads to a freshly tinted rounded_chat_window
     * drawable behind chatViewBgLayout.
     */
    public class CvBgColorClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int currentColor = ChatStyleStore.getBackgroundColor(ManageChatThemeSettingActivity.this, packageName);
            showColorPicker(currentColor, "CVBgColor");
        }
    }

    /**
     * Date stamp background color. The getter used here, getTimeBgColor, pairs with setTimeBg in
     * the listener.
     */
    public class CvTimeStampBgColorClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int currentColor = ChatStyleStore.getTimeBgColor(ManageChatThemeSettingActivity.this, packageName);
            showColorPicker(currentColor, "CVTimeStampBgColor");
        }
    }

    /**
     * Date stamp text color. The id "CVTimeStampTextColor" recolors dateStampText and its swatch.
     */
    public class CvTimeStampTextColorClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int currentColor = ChatStyleStore.getTimeText(ManageChatThemeSettingActivity.this, packageName);
            showColorPicker(currentColor, "CVTimeStampTextColor");
        }
    }

    /**
     * Flips the stored style flag and then redraws both bubbles; both redraws are needed because
     * the flag decides the shape and padding on each side. For example, a stored false becomes
     * true, and both bubbles switch to the incoming_round and outgoing_round drawables.
     */
    public class CvMsgBgStyleClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Reads the flag with isMsgStyle and writes its negation, so each click alternates the
            // style. The store holds the only copy; this class keeps no field for it.
            ChatStyleStore.setMsgStyle(ManageChatThemeSettingActivity.this,packageName,!ChatStyleStore.isMsgStyle(ManageChatThemeSettingActivity.this,packageName));
            applyIncomingBubble();
            applyOutgoingBubble();
        }
    }

    /**
     * Incoming bubble color. The starting color comes from getIncomingBubbleColor, and the
     * listener writes it back through setIncomingBg.
     */
    public class CvImBgColorClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int currentColor = ChatStyleStore.getIncomingBubbleColor(ManageChatThemeSettingActivity.this, packageName);
            showColorPicker(currentColor, "CVIMBgColor");
        }
    }

    /**
     * Outgoing bubble color. The starting color comes from getOutgoingBubbleColor, and the
     * listener writes it back through setOutgoingBg.
     */
    public class CvOmBgColorClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int currentColor = ChatStyleStore.getOutgoingBubbleColor(ManageChatThemeSettingActivity.this, packageName);
            showColorPicker(currentColor, "CVOMBgColor");
        }
    }

    /**
     * Incoming message text color, applied to leftMessageText by the listener.
     */
    public class CvImTextColorClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int currentColor = ChatStyleStore.getIncomingTextColor(ManageChatThemeSettingActivity.this, packageName);
            showColorPicker(currentColor, "CVIMTextColor");
        }
    }

    /**
     * Incoming time stamp color, applied to leftTimeStampText by the listener.
     */
    public class CvImTimeColorClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int currentColor = ChatStyleStore.getIncomingTimeColor(ManageChatThemeSettingActivity.this, packageName);
            showColorPicker(currentColor, "CVIMTimeColor");
        }
    }

    /**
     * Outgoing message text color, applied to rightMessageText by the listener.
     */
    public class CvOmTextColorClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int currentColor = ChatStyleStore.getOutgoingTextColor(ManageChatThemeSettingActivity.this, packageName);
            showColorPicker(currentColor, "CVOMTextColor");
        }
    }

    /**
     * Outgoing time stamp color, applied to rightTimeStampText by the listener.
     */
    public class CvOmTimeColorClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int currentColor = ChatStyleStore.getOutgoingTimeColor(ManageChatThemeSettingActivity.this, packageName);
            showColorPicker(currentColor, "CVOMTimeColor");
        }
    }

    /**
     * Routes a picked color to the theme element named by the dialog's fragment tag. It holds the
     * dialog it belongs to because the tag is only available from the dialog that showColorPicker
     * displayed with that tag.
     */
    public class ColorPickedListener implements OnColorPickedListener{

        /**
         * Set once by the constructor. It is the same instance that showColorPicker shows, so
         * getTag returns the id passed to show.
         */
        public final ColorPickerDialog pickerDialog;

        public ColorPickedListener(ColorPickerDialog pickerDialog){
            this.pickerDialog = pickerDialog;
        }

        @Override
        public void onColorPicked(Object pickerView, int color) {
            ColorPickerDialog colorPicker = (ColorPickerDialog) pickerView;

            // The dialog tag tells which theme element is being edited
            String tag = pickerDialog.getTag();

            // Each case writes the color to the store and then reads it back for the swatch and
            // the preview, so the screen shows what the store returns rather than the raw
            // argument. A tag with no matching case leaves both the store and the views unchanged.
            switch (tag){
                // The name bar background is a newly loaded top_rounded_chat_window drawable
                // tinted with SRC_IN. SRC_IN keeps the drawable's shape and alpha but replaces its
                // color, so picking pure red gives a red shape with the same rounded top corners.
                case "NBBgColor":{
                    ChatStyleStore.setTopColor(ManageChatThemeSettingActivity.this, packageName, color);
                    ViewCompat.setBackgroundTintList(nbBgColorIcon, ColorStateList.valueOf(ChatStyleStore.getTopColor(ManageChatThemeSettingActivity.this, packageName)));
                    Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.top_rounded_chat_window);
                    drawable.setColorFilter(new PorterDuffColorFilter
                            (ChatStyleStore.getTopColor(ManageChatThemeSettingActivity.this, packageName), PorterDuff.Mode.SRC_IN));
                    nbBgColorLayout.setBackground(drawable);
                    break;
                }
                // Only the swatch and the title text depend on this value, so only those two views
                // are repainted.
                case "NBTextColor":{
                    ChatStyleStore.setNameBarText(ManageChatThemeSettingActivity.this, packageName, color);
                    ViewCompat.setBackgroundTintList(nbTextColorIcon, ColorStateList.valueOf(ChatStyleStore.getNameBarText(ManageChatThemeSettingActivity.this, packageName)));
                    titleText.setTextColor(ChatStyleStore.getNameBarText(ManageChatThemeSettingActivity.this, packageName));
                    break;
                }
                // The same icon color goes to the swatch and to both preview icons, keeping all
                // three consistent after every pick.
                case "NBIconColor":{
                    ChatStyleStore.setNameBarIcon(ManageChatThemeSettingActivity.this, packageName, color);
                    ViewCompat.setBackgroundTintList(nbIconColorIcon, ColorStateList.valueOf(ChatStyleStore.getNameBarIcon(ManageChatThemeSettingActivity.this, packageName)));
                    ViewCompat.setBackgroundTintList(openAppIcon,ColorStateList.valueOf
                            (ChatStyleStore.getNameBarIcon
                            (ManageChatThemeSettingActivity.this, packageName)));
                    ViewCompat.setBackgroundTintList(settingAppIcon,ColorStateList.valueOf
                            (ChatStyleStore.getNameBarIcon
                                    (ManageChatThemeSettingActivity.this, packageName)));
                    break;
                }
                // The chat area uses rounded_chat_window, tinted with SRC_IN like the name bar, so
                // its rounded outline survives any chosen color.
                case "CVBgColor":{
                    ChatStyleStore.setBackgroundColor(ManageChatThemeSettingActivity.this, packageName, color);
                    ViewCompat.setBackgroundTintList(cvBgColorIcon, ColorStateList.valueOf(ChatStyleStore.getBackgroundColor(ManageChatThemeSettingActivity.this, packageName)));
                    Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.rounded_chat_window);
                    drawable.setColorFilter(new PorterDuffColorFilter
                            (ChatStyleStore.getBackgroundColor(ManageChatThemeSettingActivity.this, packageName), PorterDuff.Mode.SRC_IN));
                    chatViewBgLayout.setBackground(drawable);
                    break;

                }
                // Stored through setTimeBg and read back through getTimeBgColor. The date stamp
                // gets a tinted roundedrect, so its corners stay rounded after recoloring.
                case "CVTimeStampBgColor":{
                    ChatStyleStore.setTimeBg(ManageChatThemeSettingActivity.this, packageName, color);
                    ViewCompat.setBackgroundTintList(cvTimeStampBgColorIcon, ColorStateList.valueOf(ChatStyleStore.getTimeBgColor(ManageChatThemeSettingActivity.this, packageName)));
                    Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.roundedrect);
                    drawable.setColorFilter(new PorterDuffColorFilter
                            (ChatStyleStore.getTimeBgColor(getApplicationContext(), packageName), PorterDuff.Mode.SRC_IN));
                    dateStampText.setBackground(drawable);
                    break;

                }
                // Only the date stamp text and its swatch use this value.
                case "CVTimeStampTextColor":{
                    ChatStyleStore.setTimeText(ManageChatThemeSettingActivity.this, packageName, color);
                    ViewCompat.setBackgroundTintList(cvTimeStampTextColorIcon, ColorStateList.valueOf(ChatStyleStore.getTimeText(ManageChatThemeSettingActivity.this, packageName)));
                    dateStampText.setTextColor(ChatStyleStore.getTimeText(ManageChatThemeSettingActivity.this, packageName));
                    break;

                }
                // The bubble is not repainted directly here. applyIncomingBubble picks the
                // drawable that matches the current style flag and tints it, so a color change
                // keeps the current bubble shape.
                case "CVIMBgColor":{

                    ChatStyleStore.setIncomingBg(ManageChatThemeSettingActivity.this, packageName, color);
                    ViewCompat.setBackgroundTintList(cvImBgColorIcon, ColorStateList.valueOf(ChatStyleStore.getIncomingBubbleColor(ManageChatThemeSettingActivity.this, packageName)));
                    applyIncomingBubble();
                    break;


                }
                // Mirrors the incoming case for the right-hand bubble through applyOutgoingBubble,
                // which also keeps the current shape and padding.
                case "CVOMBgColor":{

                    ChatStyleStore.setOutgoingBg(ManageChatThemeSettingActivity.this, packageName, color);
                    ViewCompat.setBackgroundTintList(cvOmBgColorIcon, ColorStateList.valueOf(ChatStyleStore.getOutgoingBubbleColor(ManageChatThemeSettingActivity.this, packageName)));
                    applyOutgoingBubble();
                    break;


                }
                // Text color applies only to the left preview message; the incoming time stamp has
                // its own setting.
                case "CVIMTextColor":{

                    ChatStyleStore.setIncomingText(ManageChatThemeSettingActivity.this, packageName, color);
                    ViewCompat.setBackgroundTintList(cvImTextColorIcon, ColorStateList.valueOf(ChatStyleStore.getIncomingTextColor(ManageChatThemeSettingActivity.this, packageName)));
                    leftMessageText.setTextColor(ChatStyleStore.getIncomingTextColor(ManageChatThemeSettingActivity.this, packageName));
                    break;


                }
                // The incoming time stamp color is independent of the incoming text color, so the
                // two can differ.
                case "CVIMTimeColor":{

                    ChatStyleStore.setIncomingTime(ManageChatThemeSettingActivity.this, packageName, color);
                    ViewCompat.setBackgroundTintList(cvImTimeColorIcon, ColorStateList.valueOf(ChatStyleStore.getIncomingTimeColor(ManageChatThemeSettingActivity.this, packageName)));
                    leftTimeStampText.setTextColor(ChatStyleStore.getIncomingTimeColor(ManageChatThemeSettingActivity.this, packageName));
                    break;


                }
                // Recolors the right preview message and its swatch.
                case "CVOMTextColor":{

                    ChatStyleStore.setOutgoingText(ManageChatThemeSettingActivity.this, packageName, color);
                    ViewCompat.setBackgroundTintList(cvOmTextColorIcon, ColorStateList.valueOf(ChatStyleStore.getOutgoingTextColor(ManageChatThemeSettingActivity.this, packageName)));
                    rightMessageText.setTextColor(ChatStyleStore.getOutgoingTextColor(ManageChatThemeSettingActivity.this, packageName));
                    break;


                }
                // Recolors the right time stamp and its swatch. This is the last case; any other
                // tag falls out of the switch without an effect.
                case "CVOMTimeColor":{
                    ChatStyleStore.setOutgoingTime(ManageChatThemeSettingActivity.this, packageName, color);
                    ViewCompat.setBackgroundTintList(cvOmTimeColorIcon, ColorStateList.valueOf(ChatStyleStore.getOutgoingTimeColor(ManageChatThemeSettingActivity.this, packageName)));
                    rightTimeStampText.setTextColor(ChatStyleStore.getOutgoingTimeColor(ManageChatThemeSettingActivity.this, packageName));
                    break;


                }
            }
        }
    }

    /**
     * Chooses incoming_round or incoming according to the stored style flag, tints a freshly
     * loaded copy with the incoming bubble color, and then sets padding for that shape. Padding is
     * set after setBackground because setting a background drawable can replace the view's padding
     * with the drawable's own. The rounded shape uses left 12, top 6, right 14 and bottom 3; the
     * plain shape uses 15, 5, 12 and 9. Each value is passed through EmojiUtils.dpToPx.
     */
    public void applyIncomingBubble() {
        if(ChatStyleStore.isMsgStyle(this,packageName)){

            // The style swatch shows the bubble drawable itself, untinted, as a preview of the
            // shape.
            cvMsgBgStyleIcon.setImageResource(R.drawable.incoming_round);

            Drawable d = ContextCompat.getDrawable(this, R.drawable.incoming_round);
            d.setColorFilter(new PorterDuffColorFilter(ChatStyleStore.getIncomingBubbleColor(this,packageName),
                    PorterDuff.Mode.SRC_IN));
            leftBubbleLayout.setBackground(d);
            leftBubbleLayout.setPadding(EmojiUtils.dpToPx(this,12),
                    EmojiUtils.dpToPx(this,6),
                    EmojiUtils.dpToPx(this,14),
                    EmojiUtils.dpToPx(this,3));
        }else{
            // Plain style. The left padding (15) is larger than the right (12), the reverse of the
            // rounded case.
            cvMsgBgStyleIcon.setImageResource(R.drawable.incoming);
            Drawable d = ContextCompat.getDrawable(this, R.drawable.incoming);
            d.setColorFilter(new PorterDuffColorFilter(ChatStyleStore.getIncomingBubbleColor(this,packageName),
                    PorterDuff.Mode.SRC_IN));
            leftBubbleLayout.setBackground(d);
            leftBubbleLayout.setPadding(EmojiUtils.dpToPx(this,15),
                    EmojiUtils.dpToPx(this,5),
                    EmojiUtils.dpToPx(this,12),
                    EmojiUtils.dpToPx(this,9));
        }
    }

    /**
     * Same steps as applyIncomingBubble, for the right-hand bubble. The rounded padding is 11, 8,
     * 16, 2 and the plain padding is 7, 5, 18, 9, both in left, top, right, bottom order. Callers
     * run it after applyIncomingBubble, so cvMsgBgStyleIcon ends up showing the outgoing drawable
     * for the current style.
     */
    public void applyOutgoingBubble() {
        if(ChatStyleStore.isMsgStyle(this,packageName)){
            // This overwrites whatever image applyIncomingBubble placed on the style swatch a
            // moment earlier.
            cvMsgBgStyleIcon.setImageResource(R.drawable.outgoing_round);
            Drawable d = ContextCompat.getDrawable(this, R.drawable.outgoing_round);
            d.setColorFilter(new PorterDuffColorFilter(ChatStyleStore.getOutgoingBubbleColor(this,packageName),
                    PorterDuff.Mode.SRC_IN));
            // The background is set before the padding, for the same reason as on the incoming
            // side.
            rightBubbleLayout.setBackground(d);
            rightBubbleLayout.setPadding(EmojiUtils.dpToPx(this,11),
                    EmojiUtils.dpToPx(this,8),
                    EmojiUtils.dpToPx(this,16),
                    EmojiUtils.dpToPx(this,2));
        }else{
            cvMsgBgStyleIcon.setImageResource(R.drawable.outgoing);
            Drawable d = ContextCompat.getDrawable(this, R.drawable.outgoing);
            d.setColorFilter(new PorterDuffColorFilter(ChatStyleStore.getOutgoingBubbleColor(this,packageName),
                    PorterDuff.Mode.SRC_IN));
            rightBubbleLayout.setBackground(d);
            rightBubbleLayout.setPadding(EmojiUtils.dpToPx(this,7),
                    EmojiUtils.dpToPx(this,5),
                    EmojiUtils.dpToPx(this,18),
                    EmojiUtils.dpToPx(this,9));
        }
    }

    /**
     * Repaints every swatch and preview element from ChatStyleStore in one pass. onCreate uses it
     * for the first paint, and the reset dialog uses it after all thirteen values change at once.
     * The bubble swatches are tinted here directly, while the bubble backgrounds go through the
     * two apply methods so that the style flag and the colors are applied together.
     */
    public void applyColors() {
        ViewCompat.setBackgroundTintList(nbBgColorIcon, ColorStateList
                .valueOf(ChatStyleStore.getTopColor(this,packageName)));
        // A new drawable is loaded and tinted each time, matching what ColorPickedListener does
        // for the same view.
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.top_rounded_chat_window);
        drawable.setColorFilter(new PorterDuffColorFilter
                (ChatStyleStore.getTopColor(this,packageName), PorterDuff.Mode.SRC_IN));
        nbBgColorLayout.setBackground(drawable);
        ViewCompat.setBackgroundTintList(nbTextColorIcon, ColorStateList
                .valueOf(ChatStyleStore.getNameBarText(this,packageName)));
        titleText
                .setTextColor(ChatStyleStore.getNameBarText(this,packageName));
        ViewCompat.setBackgroundTintList(nbIconColorIcon, ColorStateList
                .valueOf(ChatStyleStore.getNameBarIcon(this,packageName)));
        ViewCompat.setBackgroundTintList(openAppIcon,ColorStateList.valueOf
                (ChatStyleStore.getNameBarIcon
                        (this, packageName)));
        ViewCompat.setBackgroundTintList(settingAppIcon,ColorStateList.valueOf
                (ChatStyleStore.getNameBarIcon
                        (this, packageName)));

        // Chat area swatch and background, built the same way as the name bar: tint the swatch,
        // then set a SRC_IN-tinted rounded_chat_window.
        ViewCompat.setBackgroundTintList(cvBgColorIcon, ColorStateList.
                valueOf(ChatStyleStore.getBackgroundColor(this,packageName)));
        Drawable drawableChatView =
                ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.rounded_chat_window);
        drawableChatView.setColorFilter(new PorterDuffColorFilter
                (ChatStyleStore.getBackgroundColor(this, packageName), PorterDuff.Mode.SRC_IN));
        chatViewBgLayout.setBackground(drawableChatView);

        // The date stamp background is read through the activity for the swatch and through the
        // application context for the drawable; both calls are keyed by the same packageName.
        ViewCompat.setBackgroundTintList(cvTimeStampBgColorIcon, ColorStateList
                .valueOf(ChatStyleStore.getTimeBgColor(this,packageName)));
        Drawable drawableDateStamp =
                ContextCompat.getDrawable(getApplicationContext(),
                        R.drawable.roundedrect);
        drawableDateStamp.setColorFilter(new PorterDuffColorFilter
                (ChatStyleStore.getTimeBgColor(getApplicationContext(), packageName), PorterDuff.Mode.SRC_IN));
        dateStampText.setBackground(drawableDateStamp);
        ViewCompat.setBackgroundTintList(cvTimeStampTextColorIcon, ColorStateList
                .valueOf(ChatStyleStore.getTimeText(this,packageName)));
        dateStampText.setTextColor(ChatStyleStore.getTimeText(this,packageName));

        // The bubble swatches are tinted here because applyIncomingBubble and applyOutgoingBubble
        // only handle the preview bubbles and the style icon.
        ViewCompat.setBackgroundTintList(cvImBgColorIcon, ColorStateList.valueOf(ChatStyleStore
                .getIncomingBubbleColor(this,packageName)));
        ViewCompat.setBackgroundTintList(cvOmBgColorIcon, ColorStateList.valueOf(ChatStyleStore
                .getOutgoingBubbleColor(this,packageName)));

        // Incoming first, then outgoing, which leaves the style swatch showing the outgoing shape.
        applyIncomingBubble();
        applyOutgoingBubble();

        // The text and time colors of both bubbles follow. None of these depend on the style flag,
        // so their order does not matter.
        leftMessageText
                .setTextColor(ChatStyleStore.getIncomingTextColor(this,packageName));
        ViewCompat.setBackgroundTintList(cvImTextColorIcon, ColorStateList
                .valueOf(ChatStyleStore
                        .getIncomingTextColor(this,packageName)));

        leftTimeStampText
                .setTextColor(ChatStyleStore.getIncomingTimeColor(this,packageName));
        ViewCompat.setBackgroundTintList(cvImTimeColorIcon,ColorStateList.valueOf(ChatStyleStore
                .getIncomingTimeColor(this,packageName)));

        ViewCompat.setBackgroundTintList(cvOmTextColorIcon,ColorStateList.valueOf(ChatStyleStore
                .getOutgoingTextColor(this,packageName)));
        rightMessageText
                .setTextColor(ChatStyleStore.getOutgoingTextColor(this,packageName));

        ViewCompat.setBackgroundTintList(cvOmTimeColorIcon,ColorStateList.valueOf(ChatStyleStore
                .getOutgoingTimeColor(this,packageName)));
        rightTimeStampText
                .setTextColor(ChatStyleStore.getOutgoingTimeColor(this,packageName));


    }

    /**
     * Builds a new dialog for every click: the starting color, no alpha control, and 50 presets
     * from the color1 to color50 resources. The id becomes the fragment tag in show, and the
     * listener reads it back with getTag, so this string is the only link between the button that
     * opened the picker and the setting it changes.
     */
    public void showColorPicker(int currentColor,String id){
        ColorPickerDialog dialog = new ColorPickerDialog();

        dialog.withColor(currentColor);
        // The picker's alpha control is turned off.
        dialog.withAlphaEnabled(false);
        dialog.withPresets( ContextCompat.getColor(this,R.color.color1),
                ContextCompat.getColor(this,R.color.color2),
                ContextCompat.getColor(this,R.color.color3),
                ContextCompat.getColor(this,R.color.color4),
                ContextCompat.getColor(this,R.color.color5),
                ContextCompat.getColor(this,R.color.color6),
                ContextCompat.getColor(this,R.color.color7),
                ContextCompat.getColor(this,R.color.color8),
                ContextCompat.getColor(this,R.color.color9),
                ContextCompat.getColor(this,R.color.color10),
                ContextCompat.getColor(this,R.color.color11),
                ContextCompat.getColor(this,R.color.color12),
                ContextCompat.getColor(this,R.color.color13),
                ContextCompat.getColor(this,R.color.color14),
                ContextCompat.getColor(this,R.color.color15),
                ContextCompat.getColor(this,R.color.color16),
                ContextCompat.getColor(this,R.color.color17),
                ContextCompat.getColor(this,R.color.color18),
                ContextCompat.getColor(this,R.color.color19),
                ContextCompat.getColor(this,R.color.color20),
                ContextCompat.getColor(this,R.color.color21),
                ContextCompat.getColor(this,R.color.color22),
                ContextCompat.getColor(this,R.color.color23),
                ContextCompat.getColor(this,R.color.color24),
                ContextCompat.getColor(this,R.color.color25),
                ContextCompat.getColor(this,R.color.color26),
                ContextCompat.getColor(this,R.color.color27),
                ContextCompat.getColor(this,R.color.color28),
                ContextCompat.getColor(this,R.color.color29),
                ContextCompat.getColor(this,R.color.color30),
                ContextCompat.getColor(this,R.color.color31),
                ContextCompat.getColor(this,R.color.color32),
                ContextCompat.getColor(this,R.color.color33),
                ContextCompat.getColor(this,R.color.color34),
                ContextCompat.getColor(this,R.color.color35),
                ContextCompat.getColor(this,R.color.color36),
                ContextCompat.getColor(this,R.color.color37),
                ContextCompat.getColor(this,R.color.color38),
                ContextCompat.getColor(this,R.color.color39),
                ContextCompat.getColor(this,R.color.color40),
                ContextCompat.getColor(this,R.color.color41),
                ContextCompat.getColor(this,R.color.color42),
                ContextCompat.getColor(this,R.color.color43),
                ContextCompat.getColor(this,R.color.color44),
                ContextCompat.getColor(this,R.color.color45),
                ContextCompat.getColor(this,R.color.color46),
                ContextCompat.getColor(this,R.color.color47),
                ContextCompat.getColor(this,R.color.color48),
                ContextCompat.getColor(this,R.color.color49),
                ContextCompat.getColor(this,R.color.color50));

        // The listener receives the same dialog instance. Its tag is assigned by show on the next
        // line, before any color can be picked.
        dialog.withListener(new ManageChatThemeSettingActivity.ColorPickedListener(dialog));
        // The id passed here must be one of the case labels in ColorPickedListener, or the picked
        // color is ignored.
        dialog.show(getSupportFragmentManager(),id);
    }

    /**
     * Builds a bottom sheet with RESET and CANCEL buttons on each click. RESET posts an ad,
     * overwrites all thirteen stored values for packageName with the defaults of its case,
     * repaints through applyColors and dismisses. CANCEL only dismisses.
     */
    public class ResetThemeClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Bottom sheet asking for confirmation before the theme is reset
            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(ManageChatThemeSettingActivity.this);
            builder.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
            builder.setTitle(getResources().getString(R.string.reset_theme));
            builder.setMessage(getResources().getString(R.string.reset_theme_confirmation));
            // Both buttons share this action style and alignment.
            CFAlertDialog.CFAlertActionStyle actionStyle = CFAlertDialog.CFAlertActionStyle.POSITIVE;
            CFAlertDialog.CFAlertActionAlignment actionAlignment = CFAlertDialog.CFAlertActionAlignment.JUSTIFIED;

            DialogInterface.OnClickListener resetListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // showConfiguredAd reads and writes only ad preferences, so calling it first
                    // does not affect the theme values written below.
                    showConfiguredAd();

                    // Restore the default colors of the selected messenger
                    switch (packageName) {
                        // Every case writes the same thirteen keys in the same order, so no custom
                        // value survives a reset. In every case the name bar text, the name bar
                        // icon and the time text are white, and the time stamp background equals
                        // that case's top color.
                        case "com.whatsapp":
                            ChatStyleStore.setTopColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_WhatsApp));
                            ChatStyleStore.setNameBarText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setNameBarIcon(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setBackgroundColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.bg_WhatsApp));
                            ChatStyleStore.setTimeBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_WhatsApp));
                            ChatStyleStore.setTimeText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            // This case resets to the plain bubble style (flag false), with dark
                            // primary text in both bubbles and incomingTimeColor for both time
                            // stamps.
                            ChatStyleStore.setMsgStyle(ManageChatThemeSettingActivity.this, packageName, false);
                            ChatStyleStore.setIncomingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incoming_WhatsApp));
                            ChatStyleStore.setIncomingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setIncomingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            ChatStyleStore.setOutgoingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.outgoing_WhatsApp));
                            ChatStyleStore.setOutgoingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setOutgoingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            break;
                        // Same structure as the case above, with its own top, background and
                        // bubble colors.
                        case "com.whatsapp.w4b":
                            ChatStyleStore.setTopColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_WhatsApp_Business));
                            ChatStyleStore.setNameBarText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setNameBarIcon(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setBackgroundColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.bg_WhatsApp_Business));
                            ChatStyleStore.setTimeBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_WhatsApp_Business));
                            ChatStyleStore.setTimeText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setMsgStyle(ManageChatThemeSettingActivity.this, packageName, false);
                            ChatStyleStore.setIncomingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incoming_WhatsApp_Business));
                            ChatStyleStore.setIncomingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setIncomingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            ChatStyleStore.setOutgoingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.outgoing_WhatsApp_Business));
                            ChatStyleStore.setOutgoingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setOutgoingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            break;

                        // Plain bubble style again, with dark primary text and incomingTimeColor
                        // times on both sides.
                        case "org.telegram.messenger":
                            ChatStyleStore.setTopColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_Telegram));
                            ChatStyleStore.setNameBarText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setNameBarIcon(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setBackgroundColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.bg_Telegram));
                            ChatStyleStore.setTimeBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_Telegram));
                            ChatStyleStore.setTimeText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setMsgStyle(ManageChatThemeSettingActivity.this, packageName, false);
                            ChatStyleStore.setIncomingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incoming_Telegram));
                            ChatStyleStore.setIncomingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setIncomingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            ChatStyleStore.setOutgoingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.outgoing_Telegram));
                            ChatStyleStore.setOutgoingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setOutgoingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            break;
                        case "org.thunderdog.challegram":
                            ChatStyleStore.setTopColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_Telegram_X));
                            ChatStyleStore.setNameBarText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setNameBarIcon(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setBackgroundColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.bg_Telegram_X));
                            ChatStyleStore.setTimeBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_Telegram_X));
                            ChatStyleStore.setTimeText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            // This case and three of the cases below reset to the rounded bubble
                            // style (flag true); the remaining cases reset to false.
                            ChatStyleStore.setMsgStyle(ManageChatThemeSettingActivity.this, packageName, true);
                            ChatStyleStore.setIncomingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incoming_Telegram_X));
                            // Here both bubbles use white text with whiteTransparent time stamps,
                            // unlike the cases that use dark primary text.
                            ChatStyleStore.setIncomingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setIncomingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.whiteTransparent));
                            ChatStyleStore.setOutgoingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.outgoing_Telegram_X));
                            ChatStyleStore.setOutgoingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setOutgoingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.whiteTransparent));
                            break;
                        case "org.telegram.plus":
                            ChatStyleStore.setTopColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_Plus_Messenger));
                            ChatStyleStore.setNameBarText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setNameBarIcon(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setBackgroundColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.bg_Plus_Messenger));
                            ChatStyleStore.setTimeBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_Plus_Messenger));
                            ChatStyleStore.setTimeText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setMsgStyle(ManageChatThemeSettingActivity.this, packageName, false);
                            ChatStyleStore.setIncomingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incoming_Plus_Messenger));
                            ChatStyleStore.setIncomingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setIncomingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            ChatStyleStore.setOutgoingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.outgoing_Plus_Messenger));
                            ChatStyleStore.setOutgoingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setOutgoingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            break;
                        case "com.facebook.orca":
                            ChatStyleStore.setTopColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_Facebook));
                            ChatStyleStore.setNameBarText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setNameBarIcon(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setBackgroundColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.bg_Facebook));
                            ChatStyleStore.setTimeBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_Facebook));
                            ChatStyleStore.setTimeText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            // The rounded style is stored as true here.
                            ChatStyleStore.setMsgStyle(ManageChatThemeSettingActivity.this, packageName, true);
                            ChatStyleStore.setIncomingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incoming_Facebook));
                            ChatStyleStore.setIncomingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setIncomingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            ChatStyleStore.setOutgoingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.outgoing_Facebook));
                            // Only the outgoing side switches to white text and a whiteTransparent
                            // time here; the incoming side keeps dark primary text and
                            // incomingTimeColor.
                            ChatStyleStore.setOutgoingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setOutgoingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.whiteTransparent));
                            break;
                        case "com.facebook.mlite":
                            ChatStyleStore.setTopColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_Facebook_Lite));
                            ChatStyleStore.setNameBarText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setNameBarIcon(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setBackgroundColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.bg_Facebook_Lite));
                            ChatStyleStore.setTimeBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_Facebook_Lite));
                            ChatStyleStore.setTimeText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setMsgStyle(ManageChatThemeSettingActivity.this, packageName, true);
                            ChatStyleStore.setIncomingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incoming_Facebook_Lite));
                            ChatStyleStore.setIncomingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setIncomingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            ChatStyleStore.setOutgoingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.outgoing_Facebook_Lite));
                            // Same split as the case above: white outgoing text and
                            // whiteTransparent outgoing time over dark incoming text.
                            ChatStyleStore.setOutgoingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setOutgoingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.whiteTransparent));
                            break;
                        case "com.instagram.android":
                            ChatStyleStore.setTopColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_Instagram));
                            ChatStyleStore.setNameBarText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setNameBarIcon(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setBackgroundColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.bg_Instagram));
                            ChatStyleStore.setTimeBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_Instagram));
                            ChatStyleStore.setTimeText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            // Rounded style with dark primary text on both sides, the only rounded
                            // case that keeps dark outgoing text.
                            ChatStyleStore.setMsgStyle(ManageChatThemeSettingActivity.this, packageName, true);
                            ChatStyleStore.setIncomingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incoming_Instagram));
                            ChatStyleStore.setIncomingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setIncomingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            ChatStyleStore.setOutgoingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.outgoing_Instagram));
                            ChatStyleStore.setOutgoingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setOutgoingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            break;
                        case "com.skype.raider":
                            ChatStyleStore.setTopColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_Skype));
                            ChatStyleStore.setNameBarText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setNameBarIcon(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setBackgroundColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.bg_Skype));
                            ChatStyleStore.setTimeBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.top_Skype));
                            ChatStyleStore.setTimeText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            // Plain style with dark primary text and incomingTimeColor times on
                            // both sides.
                            ChatStyleStore.setMsgStyle(ManageChatThemeSettingActivity.this, packageName, false);
                            ChatStyleStore.setIncomingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incoming_Skype));
                            ChatStyleStore.setIncomingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setIncomingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            ChatStyleStore.setOutgoingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.outgoing_Skype));
                            ChatStyleStore.setOutgoingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setOutgoingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            break;
                        // Any package name without its own case gets colorAccent for the name bar
                        // and the time stamp background, chatBgColor for the chat area, white
                        // incoming bubbles and outgoingMessage for outgoing bubbles, with the
                        // plain style.
                        default:
                            ChatStyleStore.setTopColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.colorAccent));
                            ChatStyleStore.setNameBarText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setNameBarIcon(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setBackgroundColor(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.chatBgColor));
                            ChatStyleStore.setTimeBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.colorAccent));
                            ChatStyleStore.setTimeText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setMsgStyle(ManageChatThemeSettingActivity.this, packageName, false);
                            ChatStyleStore.setIncomingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.white));
                            ChatStyleStore.setIncomingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setIncomingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            ChatStyleStore.setOutgoingBg(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.outgoingMessage));
                            ChatStyleStore.setOutgoingText(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, android.R.color.primary_text_light));
                            ChatStyleStore.setOutgoingTime(ManageChatThemeSettingActivity.this, packageName, ContextCompat.getColor(ManageChatThemeSettingActivity.this, R.color.incomingTimeColor));
                            break;
                    }
                    // Repaints from the store rather than from the constants above, so the preview
                    // shows exactly what was saved.
                    applyColors();

                    // Dismisses only after the repaint, so the bottom sheet closes over the
                    // updated preview.
                    dialog.dismiss();
                }
            };
            // RESET and CANCEL differ only in their label, their listener, and the third argument:
            // RESET passes -1 where CANCEL passes Color.RED.
            builder.addButton("RESET", -1, -1, actionStyle, actionAlignment, resetListener);

            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();

                }
            };
            // The cancel listener only dismisses, so neither the store nor the ad preferences
            // change.
            builder.addButton("CANCEL", -1, Color.RED, actionStyle, actionAlignment, cancelListener);

            builder.onDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

            // The dialog is built fresh on each click and shown immediately.
            builder.show();


            }

    }


    // Shows a full screen ad; the mixed modes alternate between their networks
    public final void showConfiguredAd() {
        // Single-network modes post one ad and leave without committing. Mixed modes post one
        // network and stage whose turn is next. An unset "SettingFull" counts as "admob". The
        // method relies on prefs, prefsEditor and adManager from onCreate.
        if(prefs.getString("SettingFull","admob").equals("admob")) {
            adManager.postAFullShow();
        }else  if(prefs.getString("SettingFull","admob").equals("fb")) {
            adManager.postFbFullShow();
        }
        else  if(prefs.getString("SettingFull","admob").equals("adx")) {
            adManager.postAxFullShow();
        }
        else {
            if(prefs.getString("SettingFull","admob").equals("ad-adx")) {
                // "SettingFullAds" defaults to true, so the first call posts through postAFullShow
                // and stores false, and the next call posts through postAxFullShow and stores
                // true. Traced: unset gives A, then false gives Ax, then true gives A, so the
                // calls alternate A, Ax, A, Ax.
                if (!prefs.getBoolean("SettingFullAds",true)) {
                    adManager.postAxFullShow();
                    prefsEditor.putBoolean("SettingFullAds",true );
                }
                else {
                    adManager.postAFullShow();
                    prefsEditor.putBoolean("SettingFullAds",false );
                }
            }
            else  if(prefs.getString("SettingFull","admob").equals("ad-fb")) {
                // Same alternation with Fb in place of Ax. It shares the "SettingFullAds" key with
                // "ad-adx", so switching between these two modes keeps the current turn.
                if (!prefs.getBoolean("SettingFullAds",true)) {
                    adManager.postFbFullShow();
                    prefsEditor.putBoolean("SettingFullAds",true );
                }
                else {
                    adManager.postAFullShow();
                    prefsEditor.putBoolean("SettingFullAds",false );
                }
            }
            else  if(prefs.getString("SettingFull","admob").equals("tripple")) {
                // "SettingFullAdsData" cycles from "admob" to "adx" to "fb" and back to "admob",
                // defaulting to "admob", and each call posts the matching network. A stored value
                // outside these three matches no branch, so nothing is posted and the commit below
                // has nothing new to write.
                if(prefs.getString("SettingFullAdsData","admob").equals("admob")) {
                    adManager.postAFullShow();
                    prefsEditor.putString("SettingFullAdsData","adx" );
                }
                else  if(prefs.getString("SettingFullAdsData","admob").equals("adx")) {
                    adManager.postAxFullShow();
                    prefsEditor.putString("SettingFullAdsData","fb" );
                }
                else  if(prefs.getString("SettingFullAdsData","admob").equals("fb")) {
                    adManager.postFbFullShow();
                    prefsEditor.putString("SettingFullAdsData","admob" );
                }

            }
            else {
                // A mode matching none of the six values returns without posting or committing.
                return;
            }
            // commit writes the staged turn synchronously, so the next call, even from a new
            // activity instance, reads the advanced rotation value.
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }




}
