package app.base.core.intro;

import androidx.fragment.app.Fragment;

/**
 * One page of the intro pager (BaseActivity). A slide names the colours of the status and
 * navigation bars while it is shown; both are colour resource ids (R.color.*), which the host
 * resolves with ContextCompat.getColor before it hands them to the window.
 */
public abstract class BaseSlideFragment extends Fragment {

    public int getStatusBarColor() {
        return android.R.color.black;
    }

    public int getNavigationBarColor() {
        return android.R.color.black;
    }

    /**
     * True when the page should fade in as it is selected.
     */
    public boolean isAnimated() {
        return false;
    }
}
