/*
 * Tapping the third layout button must store layout number 3 through ChatStyleStore and give only
 * that button its selected drawable, while the first button keeps its plain one.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.notification.bubble.ChatStyleStore;

import droid.whatsdirectchat.whatsbubble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectChatLayoutActivityTest {

    @Test
    public void pickingLayoutThreeStoresItAndShowsItSelected() {
        SelectChatLayoutActivity activity = Robolectric.buildActivity(SelectChatLayoutActivity.class).setup().get();
        activity.findViewById(R.id.btnLayout3).performClick();
        assertEquals(3, ChatStyleStore.getLayoutNumber(activity));
        // getCreatedFromResId names the resource a drawable was loaded from, which lets the test
        // compare images by resource.
        assertEquals(R.drawable.layout3_selected, shadowOf(activity.layout3Button.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.layout1, shadowOf(activity.layout1Button.getDrawable()).getCreatedFromResId());
    }
}
