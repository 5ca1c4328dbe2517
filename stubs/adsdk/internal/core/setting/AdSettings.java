// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package adsdk.internal.core.setting;

/** The SDK's current settings. */
public class AdSettings {
    public static AdSettings current = new AdSettings();

    /** Ads asked for in one load. */
    public int getRequestCount() {
        return 1;
    }
}
