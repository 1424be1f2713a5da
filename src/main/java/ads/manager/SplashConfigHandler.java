package ads.manager;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import droid.whatsdirectchat.whatsbubble.activities.InitSplashScreenactivity;

/**
 * Takes the config server's answer to the splash screen's request. The answer is one flat JSON
 * object: each switch below is a JSON boolean and each value a string, stored under its own name
 * in "PREFS_DATA" through the splash screen's prefsEditor, where the ad code reads it. A member
 * that is absent leaves the stored value as it is. Then the first interstitials load (nothing else
 * starts them), the chat ads preload and the launch is scheduled. Any other answer, or a failed
 * request, only schedules the launch, so the intro opens all the same.
 */
public class SplashConfigHandler extends JsonHttpResponseHandler {

    public static final String[] SWITCHES = {"isABannerShow", "isAxBannerShow", "isFBannerShow",
            "isANativeShow", "isAxNativeShow", "isFNativeShow", "isFNativeBannerShow", "isAFullShow",
            "isShowAdxFull", "isFFullShow", "isARewardShow", "isFailLoad", "isShowHome", "isSplash",
            "showOnBack"};

    /**
     * The ad unit ids, then the ad modes ("admob", "fb", "adx", "ad-adx", "ad-fb" or "tripple"),
     * then the chat-ad switch ("native" turns it on).
     */
    public static final String[] VALUES = {"ABanner", "AxBanner", "FBanner", "ANative", "AxNative",
            "FNative", "FNativeBanner", "AFull", "AdXFull", "FFull", "AReward", "AppOpenId",
            "HomeNative", "BackNative", "AllNative", "AllBanner", "AllFull", "SettingFull", "ChatAd",
            "ShowChatAds"};

    public final InitSplashScreenactivity activity;

    public SplashConfigHandler(InitSplashScreenactivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        for (String key : SWITCHES) {
            if (response.has(key)) {
                activity.prefsEditor.putBoolean(key, response.optBoolean(key));
            }
        }
        for (String key : VALUES) {
            if (response.has(key)) {
                activity.prefsEditor.putString(key, response.optString(key));
            }
        }
        activity.prefsEditor.commit();

        // Each load checks its own switch and the network, so all three are asked.
        activity.adHelper.loadAFullAd(activity.getApplicationContext());
        activity.adHelper.loadAxFullAd(activity.getApplicationContext());
        activity.adHelper.loadFbInterstitial(activity.getApplicationContext());
        InitSplashScreenactivity.preloadChatAds(activity);
        launch();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        launch();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        launch();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        launch();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        launch();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        launch();
    }

    /**
     * Schedules the intro.
     */
    public void launch() {
        activity.scheduleLaunch();
    }
}
