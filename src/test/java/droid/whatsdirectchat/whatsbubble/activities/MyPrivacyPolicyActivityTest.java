/*
 * Checks which page the privacy policy WebView loads: the online page when a network is active,
 * and the bundled asset when none is. loaded() builds a new activity each time, so the choice is
 * made again after the network is removed.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.webkit.WebView;

import droid.whatsdirectchat.whatsbubble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPrivacyPolicyActivityTest {

    private static String loaded() {
        MyPrivacyPolicyActivity activity = Robolectric.buildActivity(MyPrivacyPolicyActivity.class).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.wvPrivacyPolicy)).getLastLoadedUrl();
    }

    @Test
    public void loadsTheOnlinePageWithANetworkAndTheAssetWithout() {
        // Robolectric reports an active network by default, so the first load takes the online
        // page.
        assertEquals("https://policy-host.example/Privacy_Policy.html", loaded());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("file:///android_asset/Privacypolicy.html", loaded());
    }
}
