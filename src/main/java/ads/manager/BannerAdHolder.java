package ads.manager;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Puts the banner view into the layout when it loads; hides and empties the layout when it fails.
 */
public class BannerAdHolder extends AdListener {
    public final AdView bannerAd;
    public final RelativeLayout bannerLayout;

    public BannerAdHolder(AdManager adManager, RelativeLayout relativeLayout, AdView bannerView) {
        this.bannerLayout = relativeLayout;
        this.bannerAd = bannerView;
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Only this path changes visibility; onAdLoaded never sets the layout back to visible.
        this.bannerLayout.setVisibility(View.GONE);
        this.bannerLayout.setBackgroundColor(Color.TRANSPARENT);
        this.bannerLayout.removeAllViews();
    }

    @Override
    public void onAdLoaded() {
        this.bannerLayout.setBackgroundColor(Color.TRANSPARENT);
        // Emptied first so a repeat call does not add the same view twice, which addView rejects.
        this.bannerLayout.removeAllViews();
        this.bannerLayout.addView(this.bannerAd);
    }
}
