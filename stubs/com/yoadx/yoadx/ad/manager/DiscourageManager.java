// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.ad.manager;

import android.content.Context;

import com.yoadx.yoadx.listener.IAdShowListener;

import java.util.ArrayList;
import java.util.List;

import adsdk.internal.core.ad.cache.CachedAd;
import adsdk.internal.core.config.model.AdPlatformConfig;

/** Full-screen "touch" ads of one placement type. */
public class DiscourageManager extends BaseAdManager {

    public DiscourageManager(int type) {
        super("touch", CachedAd.FULL);
    }

    public List<AdPlatformConfig> getAdConfigList(int type) {
        return new ArrayList<>();
    }

    public boolean hasCachedAd(Context context) {
        return isAdReady(context);
    }

    public CachedAd findAd(Context context) {
        return getAd(context);
    }

    public void loadAndShow(Context context, IAdShowListener listener) {
        if (!hasCachedAd(context)) {
            load(context, 1);
        }
        showAd(context, listener);
    }

    public void showInterstitial(Context context, IAdShowListener listener) {
        showAd(context, listener);
    }
}
