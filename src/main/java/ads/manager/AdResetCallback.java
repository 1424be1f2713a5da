package ads.manager;

public class AdResetCallback extends c.g.b.a.a.l {
    public final AdManager.AFullLoadCallback parent;

    public AdResetCallback(AdManager.AFullLoadCallback aFullLoadCallback) {
        this.parent = aFullLoadCallback;
    }

    @Override // c.g.b.a.a.l
    public void a() {
        // Both static flags are cleared before loadAFullAd is called with the parent's context.
        AdManager.aFullLoading = false;
        AdManager.aFullFailed = false;
        this.parent.adManager.loadAFullAd(this.parent.context);
    }

    @Override // c.g.b.a.a.l
    public void c() {
        // The other two overrides clear only aFullLoading and leave aFullFailed unchanged.
        AdManager.aFullLoading = false;
    }

    @Override // c.g.b.a.a.l
    public void b(c.g.b.a.a.a_2 error) {
        AdManager.aFullLoading = false;
    }
}
