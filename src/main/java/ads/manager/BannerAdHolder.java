package ads.manager;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import c.g.b.a.a.m;

/**
 * Puts the banner view into the layout when e runs; hides and empties the layout when c runs.
 */
public class BannerAdHolder extends c.g.b.a.a.c_2 {
    public final c.g.b.a.a.i bannerAd;
    public final RelativeLayout bannerLayout;

    public BannerAdHolder(AdManager adManager, RelativeLayout relativeLayout, c.g.b.a.a.i bannerView) {
        this.bannerLayout = relativeLayout;
        this.bannerAd = bannerView;
    }

    @Override // c.g.b.a.a.c_2
    public void d() {
    }

    @Override // c.g.b.a.a.c_2
    public void c(m error) {
        // Only this path changes visibility; e never sets the layout back to visible.
        this.bannerLayout.setVisibility(View.GONE);
        this.bannerLayout.setBackgroundColor(Color.TRANSPARENT);
        this.bannerLayout.removeAllViews();
    }

    @Override // c.g.b.a.a.c_2
    public void e() {
        this.bannerLayout.setBackgroundColor(Color.TRANSPARENT);
        // Emptied first so a repeat call does not add the same view twice, which addView rejects.
        this.bannerLayout.removeAllViews();
        this.bannerLayout.addView(this.bannerAd);
    }
}
