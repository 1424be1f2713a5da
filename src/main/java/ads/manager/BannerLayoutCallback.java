/*
 * Ad listener that places the banner view into its RelativeLayout once it loads, and hides and
 * empties that layout when loading fails. The AdManager passed to the constructor is not kept.
 */
package ads.manager;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerLayoutCallback extends AdListener {
    public final AdView bannerAd;
    public final RelativeLayout bannerLayout;

    public BannerLayoutCallback(AdManager adManager, RelativeLayout relativeLayout, AdView bannerView) {
        this.bannerLayout = relativeLayout;
        this.bannerAd = bannerView;
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Only this path changes visibility; onAdLoaded never makes the layout visible again.
        this.bannerLayout.setVisibility(View.GONE);
        this.bannerLayout.setBackgroundColor(Color.TRANSPARENT);
        this.bannerLayout.removeAllViews();
    }

    @Override
    public void onAdLoaded() {
        // addView throws IllegalStateException if the child already has a parent, so clearing the
        // layout first lets the same bannerAd be added again on every load without stacking
        // duplicates.
        this.bannerLayout.removeAllViews();
        this.bannerLayout.setBackgroundColor(Color.TRANSPARENT);
        this.bannerLayout.addView(this.bannerAd);
    }
}
