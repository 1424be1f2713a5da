/*
 * Lists the stored messaging apps that are installed on the device in a grid, with one banner ad
 * below it. onCreate clears the offline flag and checks connectivity. It then builds the layout
 * and toolbar, fills the grid through loadApplications, and picks an ad provider from the
 * "AllBanner" preference. For the mixed settings it rotates providers from one launch to the next.
 * The screen, its preferences, the AdManager, the offline flag and the installed-app list are
 * static, so they outlive this object and are shared by every instance. onResume refreshes the
 * grid once each time it finds the NetworkUtils.connected flag set.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import com.facebook.ads.AdSize;

import ads.manager.AdManager;
import ads.manager.NetworkChecker;
import app.network.NetworkUtils;
import app.notification.bubble.ChatStyleStore;
import app.recent.AppListAdapter;

import droid.whatsdirectchat.whatsbubble.R;

import java.util.ArrayList;
import java.util.List;

public class SupportAppsActivity extends AppCompatActivity {

    /**
     * Set to this screen in onCreate and cleared in onDestroy only when it still points at the
     * same object.
     */
    public static SupportAppsActivity instance;
    public static SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public static AdManager adManager;
    /**
     * Reset to false at each onCreate and only ever raised to true by checkInternetConnection, so
     * it stays raised until the next onCreate.
     */
    public static boolean noInternet;
    /**
     * Replaced by a new list on each loadApplications call. It holds the stored package names that
     * resolved through the package manager, in stored order.
     */
    public static List<String> installedApps;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must be cleared before the check, because checkInternetConnection can only raise the
        // flag and never lowers it.
        noInternet = false;
        instance = this;
        checkInternetConnection();
        setContentView(R.layout.support_apps_activity_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_apps_title);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
        getDelegate().setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        // Needs the content view set above, since it looks up the grid and the empty-state text by
        // id.
        loadApplications();
        prefs = getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        editor = prefs.edit();
        adManager = new AdManager(getApplicationContext());
        RelativeLayout adHolder = findViewById(R.id.ad_container);
        // An absent "AllBanner" key counts as "admob". Any value not matched by a branch below
        // hides the ad holder.
        if (prefs.getString("AllBanner", "admob").equals("admob")) {
            com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.BANNER;
            adManager.loadBanner(getApplicationContext(), adHolder, false);
        } else if (prefs.getString("AllBanner", "admob").equals("fb")) {
            adManager.showFbBanner(getApplicationContext(), adHolder, false, AdSize.BANNER_HEIGHT_90);
        } else if (prefs.getString("AllBanner", "admob").equals("adx")) {
            com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.BANNER;
            adManager.loadAxBanner(getApplicationContext(), adHolder, false);
        } else if (prefs.getString("AllBanner", "admob").equals("ad-adx")) {
            // Alternates between the two loaders across launches. With the default true, the first
            // launch uses loadBanner and stores false, so the next launch uses loadAxBanner and
            // stores true again.
            if (prefs.getBoolean("AllBannerAds", true)) {
                com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.BANNER;
                adManager.loadBanner(getApplicationContext(), adHolder, false);
                editor.putBoolean("AllBannerAds", false);
            } else {
                com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.BANNER;
                adManager.loadAxBanner(getApplicationContext(), adHolder, false);
                editor.putBoolean("AllBannerAds", true);
            }
            editor.commit();
            editor.apply();
        } else if (prefs.getString("AllBanner", "admob").equals("ad-fb")) {
            // The same two-step alternation, with the second turn showing a 90-high banner from
            // the Facebook audience network library instead.
            if (prefs.getBoolean("AllBannerAds", true)) {
                com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.BANNER;
                adManager.loadBanner(getApplicationContext(), adHolder, false);
                editor.putBoolean("AllBannerAds", false);
            } else {
                adManager.showFbBanner(getApplicationContext(), adHolder, false, AdSize.BANNER_HEIGHT_90);
                editor.putBoolean("AllBannerAds", true);
            }
            editor.commit();
            editor.apply();
        } else if (prefs.getString("AllBanner", "admob").equals("tripple")) {
            // Cycles through three loaders across launches, admob then adx then fb then back to
            // admob, by storing the name of the next one. A stored value outside these three loads
            // nothing and stays as it is.
            if (prefs.getString("AllBannerAdsData", "admob").equals("admob")) {
                com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.BANNER;
                adManager.loadBanner(getApplicationContext(), adHolder, false);
                editor.putString("AllBannerAdsData", "adx");
            } else if (prefs.getString("AllBannerAdsData", "admob").equals("adx")) {
                com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.BANNER;
                adManager.loadAxBanner(getApplicationContext(), adHolder, false);
                editor.putString("AllBannerAdsData", "fb");
            } else if (prefs.getString("AllBannerAdsData", "admob").equals("fb")) {
                adManager.showFbBanner(getApplicationContext(), adHolder, false, AdSize.BANNER_HEIGHT_90);
                editor.putString("AllBannerAdsData", "admob");
            }
            editor.commit();
            editor.apply();
        } else {
            adHolder.setVisibility(View.GONE);
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();
        switch (id) {
            case android.R.id.home:{
                // Treats the toolbar's up arrow like back. The item is still passed to super
                // afterwards, and super's result is returned.
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void checkInternetConnection() {

        // The helper's verdict and the platform check below can each mark the device offline on
        // their own.
        if (!NetworkChecker.instance.isNetworkAvailable(getApplicationContext())) {
            noInternet = true;
        }
        boolean isConnected = false;
        // Before Android 6.0 the active network's connected state decides. From 6.0 on, the active
        // network must report the internet capability.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                final ConnectivityManager cm =
                        (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                final android.net.NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                if (activeNetwork != null && activeNetwork.isConnected()) {
                    isConnected = true;
                }
            } catch (Exception e) {
                // treated as not connected
            }
        } else {
            try {
                final ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                final android.net.Network network = connMgr.getActiveNetwork();
                final android.net.NetworkCapabilities capabilities = connMgr
                        .getNetworkCapabilities(network);
                // Null capabilities leave isConnected false, so the device counts as offline.
                if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    isConnected = true;
                }
            } catch (Exception e) {
                // Any failure is only logged, which leaves isConnected false.
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                }
            }
        }
        if (!isConnected) {

            noInternet = true;
        }
    }

    public final void loadApplications() {
        GridView listApplication = findViewById(R.id.listApplication);
        List<String> packageList = ChatStyleStore.getPackageNameList(this);
        installedApps = new ArrayList<>();
        for (int i = 0; i < packageList.size(); i++) {
            String currentApp = packageList.get(i);
            boolean isInstalled = false;

            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed.
                // That is the only test deciding whether a stored name is kept.
                getPackageManager().getPackageInfo(currentApp, 0);
                isInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
            if (isInstalled) {
                installedApps.add(packageList.get(i));
            }

        }
        // With no installed apps, the list is emptied and the empty-state text is shown; with
        // some, the text is hidden.
        if (installedApps.size() == 0) {
            findViewById(R.id.noAppsText).setVisibility(View.VISIBLE);
            listApplication.setAdapter(null);
        } else {
            findViewById(R.id.noAppsText).setVisibility(View.GONE);

            AppListAdapter appListAdapter = new AppListAdapter(this, R.layout.support_app_holder, installedApps, this);
            listApplication.setAdapter(appListAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases this screen, unless a newer one has taken its place.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the shared flag before reloading, so one setting of it leads to only one
        // refresh, even across several resumes.
        if (NetworkUtils.connected) {
            NetworkUtils.connected = false;
            loadApplications();
        }


    }

}
