package app.base.core.advertising.units;

/**
 * The ad unit option MyApp hands to AppOpenManager. The app-open unit id itself comes from the
 * "AppOpenId" preference (falling back to R.string.appOpen), so this one instance carries nothing.
 */
public class AdUnitIds {
    public static final AdUnitIds INSTANCE = new AdUnitIds();

    private AdUnitIds() {
    }
}
