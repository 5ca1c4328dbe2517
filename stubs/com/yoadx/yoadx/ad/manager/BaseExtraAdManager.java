// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.ad.manager;

import adsdk.internal.core.ad.cache.CachedAd;

/** Full-screen (interstitial) ads of the extra placements. */
public class BaseExtraAdManager extends BaseAdManager {

    public BaseExtraAdManager() {
        super("extra", CachedAd.FULL);
    }
}
