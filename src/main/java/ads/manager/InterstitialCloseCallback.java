package ads.manager;

/**
 * All three overrides drop the manager's pending ad reference, whichever of them runs.
 */
public class InterstitialCloseCallback extends c.g.b.a.a.l {
    public final InterstitialLoadCallback loader;

    public InterstitialCloseCallback(InterstitialLoadCallback interstitialLoadCallback) {
        this.loader = interstitialLoadCallback;
    }

    @Override // c.g.b.a.a.l
    public void a() {
        this.loader.resourceIds.pendingNativeAd = null;
    }

    @Override // c.g.b.a.a.l
    public void b(c.g.b.a.a.a_2 error) {
        this.loader.resourceIds.pendingNativeAd = null;
    }

    @Override // c.g.b.a.a.l
    public void c() {
        this.loader.resourceIds.pendingNativeAd = null;
    }
}
