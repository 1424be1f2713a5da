package ads.manager;

public class AdDismissCallback extends c.g.b.a.a.l {
    public final AdManager.AxFullLoadCallback parent;

    public AdDismissCallback(AdManager.AxFullLoadCallback axFullLoadCallback) {
        this.parent = axFullLoadCallback;
    }

    @Override // c.g.b.a.a.l
    public void a() {
        // Both static flags are cleared before loadAxFullAd is called with the parent's context.
        AdManager.axFullLoading = false;
        AdManager.axFullFailed = false;
        this.parent.adManager.loadAxFullAd(this.parent.context);
    }

    @Override // c.g.b.a.a.l
    public void c() {
        // The other two overrides clear only axFullLoading and leave axFullFailed unchanged.
        AdManager.axFullLoading = false;
    }

    @Override // c.g.b.a.a.l
    public void b(c.g.b.a.a.a_2 error) {
        AdManager.axFullLoading = false;
    }
}
