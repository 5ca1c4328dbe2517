// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.ad.manager;

import adsdk.internal.core.ad.cache.CachedAd;

/** Full-screen (interstitial) ads of the main placements. */
public class BaseMainAdManager extends BaseAdManager {

    public BaseMainAdManager() {
        super("main", CachedAd.FULL);
    }
}
