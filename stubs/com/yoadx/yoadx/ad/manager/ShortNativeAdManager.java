// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.ad.manager;

/** Native ads of the short-video feed. */
public class ShortNativeAdManager extends NativeAdManager {
    private static ShortNativeAdManager instance;

    public static synchronized ShortNativeAdManager getInstance() {
        if (instance == null) {
            instance = new ShortNativeAdManager();
        }
        return instance;
    }

    private ShortNativeAdManager() {
        super("short_native");
    }
}
