/*
 * Lets the user choose one of five chat-bubble layouts and shows a banner and possibly a
 * full-screen ad. The chosen number lives in ChatStyleStore: each button's listener writes its
 * number, reads it back and redraws all five buttons through selectLayout, so at most one shows
 * its selected image. onCreate picks a banner network from the AllBanner value in PREFS_DATA,
 * rotating networks across visits for the mixed settings, and loads a Facebook interstitial when
 * online and enabled. A toolbar menu item shows a test bubble through HomeFunctionActivity.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;

import ads.manager.AdManager;
import ads.manager.InterstitialListener;
import ads.manager.NetworkChecker;

import app.notification.bubble.ChatStyleStore;

import droid.whatsdirectchat.whatsbubble.R;

public class SelectChatLayoutActivity extends AppCompatActivity {
    /**
     * These five image buttons double as the selection indicator; selectLayout is the only method
     * that changes their images.
     */
    public ImageView layout1Button;
    public ImageView layout2Button;
    public ImageView layout3Button;
    public ImageView layout4Button;
    public ImageView layout5Button;
    /**
     * Used only for the banner choice and its rotation state; the interstitial check reads
     * adHelper.prefs instead.
     */
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public AdManager adHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_chat_activity_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        //noinspection ConstantConditions
        toolbar.setTitle(R.string.activity_chat_layout_title);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
        getDelegate().setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);


        layout1Button = findViewById(R.id.btnLayout1);
        layout2Button = findViewById(R.id.btnLayout2);
        layout3Button = findViewById(R.id.btnLayout3);
        layout4Button = findViewById(R.id.btnLayout4);
        layout5Button = findViewById(R.id.btnLayout5);


        // Runs before the click listeners are set, so the screen opens showing the stored layout.
        selectLayout(ChatStyleStore.getLayoutNumber(this));


        layout1Button.setOnClickListener(new Layout1ClickListener());
        layout2Button.setOnClickListener(new Layout2ClickListener());
        layout3Button.setOnClickListener(new Layout3ClickListener());
        layout4Button.setOnClickListener(new Layout4ClickListener());
        layout5Button.setOnClickListener(new Layout5ClickListener());


        // Opened after the layout buttons are set up; selectLayout does not need it because it
        // reads ChatStyleStore.
        prefs = getSharedPreferences("PREFS_DATA", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        adHelper = new AdManager(getApplicationContext());


        RelativeLayout adContainer = findViewById(R.id.ad_container);
        // AllBanner defaults to "admob"; a value that matches none of the branches, such as
        // "none", hides the ad container.
        if (prefs.getString("AllBanner","admob").equals("admob")) {
            this.adHelper.loadBanner(this.getApplicationContext(), adContainer, false);
        }else if (prefs.getString("AllBanner","admob").equals("fb")) {
            adHelper.showFbBanner(this.getApplicationContext(), adContainer, false, AdSize.BANNER_HEIGHT_90);
        }else if (prefs.getString("AllBanner","admob").equals("adx")) {
            adHelper.loadAxBanner(this.getApplicationContext(), adContainer, false);
        }else if (prefs.getString("AllBanner","admob").equals("ad-adx")) {
            // alternate between the two networks on each visit
            if (prefs.getBoolean("AllBannerAds",true)) {
                this.adHelper.loadBanner(this.getApplicationContext(), adContainer, false);
                prefsEditor.putBoolean("AllBannerAds", false);
            } else {
                adHelper.loadAxBanner(this.getApplicationContext(), adContainer, false);
                prefsEditor.putBoolean("AllBannerAds", true);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }else if (prefs.getString("AllBanner","admob").equals("ad-fb")) {
            if (prefs.getBoolean("AllBannerAds",true)) {
                this.adHelper.loadBanner(this.getApplicationContext(), adContainer, false);
                prefsEditor.putBoolean("AllBannerAds", false);
            } else {
                adHelper.showFbBanner(this.getApplicationContext(), adContainer, false, AdSize.BANNER_HEIGHT_90);
                prefsEditor.putBoolean("AllBannerAds", true);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }else if (prefs.getString("AllBanner","admob").equals("tripple")) {
            // rotate through the three networks on each visit
            if (prefs.getString("AllBannerAdsData","admob").equals("admob")) {
                adHelper.loadBanner(this.getApplicationContext(), adContainer, false);
                prefsEditor.putString("AllBannerAdsData", "adx");
            } else if (prefs.getString("AllBannerAdsData","admob").equals("adx")) {
                adHelper.loadAxBanner(this.getApplicationContext(), adContainer, false);
                prefsEditor.putString("AllBannerAdsData", "fb");
            } else if (prefs.getString("AllBannerAdsData","admob").equals("fb")) {
                adHelper.showFbBanner(this.getApplicationContext(), adContainer, false, AdSize.BANNER_HEIGHT_90);
                prefsEditor.putString("AllBannerAdsData", "admob");
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }else{
            adContainer.setVisibility(View.GONE);
        }

        // Facebook interstitial, only when online and enabled in the stored config
        Context applicationContext = this.getApplicationContext();
        // Both conditions must hold, and isFFullShow defaults to false, so with no stored config
        // no interstitial is loaded.
        if (NetworkChecker.instance.isNetworkAvailable(applicationContext) && adHelper.prefs.getBoolean("isFFullShow", false)) {
            try {
                // The ad unit id comes from FFull, falling back to the f_full string resource; any
                // exception while building or loading is swallowed, so the screen still opens.
                InterstitialAd interstitialAd = new InterstitialAd(applicationContext,
                        adHelper.prefs.getString("FFull", applicationContext.getResources().getString(R.string.f_full)));
                // The listener receives the helper, this activity and the ad itself; what happens
                // once the ad loads is decided by InterstitialListener.
                InterstitialListener interstitialListener = new InterstitialListener(adHelper, this, interstitialAd);
                interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build());
            } catch (Exception ignored) {}
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            // This item exists only because onCreateOptionsMenu inflates test_bubble_menu.
            case R.id.btnTestBubble:
                HomeFunctionActivity.showTestChatHead(this, null, false);
                break;
        }
        // Both handled items still fall through to the base implementation, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.test_bubble_menu, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each case gives one button its selected image and the other four their plain images; a
     * number outside 1 to 5 changes nothing and leaves the previous images.
     */
    public void selectLayout(int layoutNumber) {
        switch (layoutNumber) {
            case 1:
                layout1Button.setImageResource(R.drawable.layout1_selected);
                layout2Button.setImageResource(R.drawable.layout2);
                layout3Button.setImageResource(R.drawable.layout3);
                layout4Button.setImageResource(R.drawable.layout4);
                layout5Button.setImageResource(R.drawable.layout5);
                break;

            case 2:
                layout1Button.setImageResource(R.drawable.layout1);
                layout2Button.setImageResource(R.drawable.layout2_selected);
                layout3Button.setImageResource(R.drawable.layout3);
                layout4Button.setImageResource(R.drawable.layout4);
                layout5Button.setImageResource(R.drawable.layout5);
                break;

            case 3:
                layout1Button.setImageResource(R.drawable.layout1);
                layout2Button.setImageResource(R.drawable.layout2);
                layout3Button.setImageResource(R.drawable.layout3_selected);
                layout4Button.setImageResource(R.drawable.layout4);
                layout5Button.setImageResource(R.drawable.layout5);
                break;

            case 4:
                layout1Button.setImageResource(R.drawable.layout1);
                layout2Button.setImageResource(R.drawable.layout2);
                layout3Button.setImageResource(R.drawable.layout3);
                layout4Button.setImageResource(R.drawable.layout4_selected);
                layout5Button.setImageResource(R.drawable.layout5);
                break;


            case 5:
                layout1Button.setImageResource(R.drawable.layout1);
                layout2Button.setImageResource(R.drawable.layout2);
                layout3Button.setImageResource(R.drawable.layout3);
                layout4Button.setImageResource(R.drawable.layout4);
                layout5Button.setImageResource(R.drawable.layout5_selected);
                break;
        }
    }

    /**
     * Each of the five listeners follows these same steps with its own number. Reading the number
     * back instead of reusing 4 makes the highlight match whatever ChatStyleStore returns.
     */
    public class Layout4ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ChatStyleStore.setLayoutNumber(SelectChatLayoutActivity.this, 4);
            Toast.makeText(SelectChatLayoutActivity.this, getResources().getString(R.string.layout_changed_message), Toast.LENGTH_SHORT).show();
            selectLayout(ChatStyleStore.getLayoutNumber(SelectChatLayoutActivity.this));
        }
    }

    public class Layout3ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ChatStyleStore.setLayoutNumber(SelectChatLayoutActivity.this, 3);
            Toast.makeText(SelectChatLayoutActivity.this,  getResources().getString(R.string.layout_changed_message), Toast.LENGTH_SHORT).show();
            selectLayout(ChatStyleStore.getLayoutNumber(SelectChatLayoutActivity.this));
        }
    }

    public class Layout2ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ChatStyleStore.setLayoutNumber(SelectChatLayoutActivity.this, 2);
            Toast.makeText(SelectChatLayoutActivity.this,  getResources().getString(R.string.layout_changed_message), Toast.LENGTH_SHORT).show();
            selectLayout(ChatStyleStore.getLayoutNumber(SelectChatLayoutActivity.this));
        }
    }

    /**
     * Same steps as Layout4ClickListener, storing 1.
     */
    public class Layout1ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ChatStyleStore.setLayoutNumber(SelectChatLayoutActivity.this, 1);
            Toast.makeText(SelectChatLayoutActivity.this, getResources().getString(R.string.layout_changed_message), Toast.LENGTH_SHORT).show();
            selectLayout(ChatStyleStore.getLayoutNumber(SelectChatLayoutActivity.this));
        }
    }

    public class Layout5ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ChatStyleStore.setLayoutNumber(SelectChatLayoutActivity.this, 5);
            Toast.makeText(SelectChatLayoutActivity.this, getResources().getString(R.string.layout_changed_message), Toast.LENGTH_SHORT).show();
            selectLayout(ChatStyleStore.getLayoutNumber(SelectChatLayoutActivity.this));
        }
    }
}
