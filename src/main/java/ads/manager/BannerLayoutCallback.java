package ads.manager;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import c.g.b.a.a.m;

/**
 * Same steps as BannerAdHolder, except removeAllViews runs before the background reset on success.
 */
public class BannerLayoutCallback extends c.g.b.a.a.c_2 {
    public final c.g.b.a.a.i bannerAd;
    public final RelativeLayout bannerLayout;

    public BannerLayoutCallback(AdManager adManager, RelativeLayout relativeLayout, c.g.b.a.a.i bannerView) {
        this.bannerLayout = relativeLayout;
        this.bannerAd = bannerView;
    }

    @Override // c.g.b.a.a.c_2
    public void d() {
    }

    @Override // c.g.b.a.a.c_2
    public void c(m m) {
        // Only this path changes visibility; e never makes the layout visible again.
        this.bannerLayout.setVisibility(View.GONE);
        this.bannerLayout.setBackgroundColor(Color.TRANSPARENT);
        this.bannerLayout.removeAllViews();
    }

    @Override // c.g.b.a.a.c_2
    public void e() {
        // Emptied first so the same view is never added twice, which addView would reject.
        this.bannerLayout.removeAllViews();
        this.bannerLayout.setBackgroundColor(Color.TRANSPARENT);
        this.bannerLayout.addView(this.bannerAd);
    }
}
