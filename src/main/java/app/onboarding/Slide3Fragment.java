/*
 * Intro slide that displays load_slide3 with black status and navigation bars and flags itself as
 * animated for the base class.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.core.intro.BaseSlideFragment;

import droid.whatsdirectchat.whatsbubble.R;

public class Slide3Fragment extends BaseSlideFragment {
    @Override
    public int getStatusBarColor() {
        return R.color.black;
    }

    @Override
    public int getNavigationBarColor() {
        return R.color.black;
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot must be false because the fragment system adds the returned view to the
        // container.
        return inflater.inflate(R.layout.load_slide3, container, false);
    }
}
