// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.ad.manager;

import adsdk.internal.core.ad.cache.CachedAd;

/** Rewarded video ads. */
public class VideoEncourageManager extends BaseAdManager {

    protected VideoEncourageManager() {
        super("video", CachedAd.VIDEO);
    }
}
