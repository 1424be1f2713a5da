package app.notification.bubble;

/**
 * What InterstitialLoadCallback reports the outcome of a reward ad load to; the supported-apps
 * screen's RecentScreen.AdResultCallback is the kind it takes.
 */
public interface ThemeCheckCallback {
}
