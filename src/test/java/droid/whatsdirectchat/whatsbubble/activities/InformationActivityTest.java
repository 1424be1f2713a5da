/*
 * Sets a listed brand and checks the information screen. The tip title and description are filled
 * from format strings with the brand capitalised, the view-tips button opens a bottom-sheet tips
 * dialog for that brand, and the up menu item finishes the activity.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import droid.whatsdirectchat.whatsbubble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    @Test
    public void onAListedBrandTheDeviceTipsAreNamedAndShownAndUpFinishes() {
        // The brand is given in lowercase, yet every expected text uses it with a capital first
        // letter, so the screen capitalises it before formatting.
        ShadowBuild.setBrand("vivo");
        InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
        assertEquals(String.format(activity.getString(R.string.performance_tips_title), "Vivo"),
                ((TextView) activity.findViewById(R.id.textDevice)).getText().toString());
        assertEquals(String.format(activity.getString(R.string.performance_tips_desc), "Vivo"),
                ((TextView) activity.findViewById(R.id.textDeviceDesc)).getText().toString());

        activity.findViewById(R.id.btnViewTips).performClick();
        CFAlertDialog tips = (CFAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET, tips.params.style);
        assertEquals("Tips for Vivo devices", tips.titleView.getText().toString());

        // clickMenuItem with android.R.id.home acts as a tap on the toolbar's up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
