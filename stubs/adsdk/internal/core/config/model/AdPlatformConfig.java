// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package adsdk.internal.core.config.model;

/** One configured ad platform. */
public class AdPlatformConfig {
    private int platformId;

    public int getPlatformId() {
        return platformId;
    }
}
