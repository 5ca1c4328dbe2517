// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.ad.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yoadx.yoadx.listener.IAdLoadListener;
import com.yoadx.yoadx.listener.IAdShowListener;
import com.yoadx.yoadx.listener.OnAdLoadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import adsdk.internal.core.ad.cache.CachedAd;
import adsdk.internal.core.ad.platform.AdPlatform;
import adsdk.internal.core.config.model.AdPlatformConfig;
import d.j.a.h.h;

/**
 * What every manager shares. Ads load at once: one is ready from the start, each shown ad is
 * followed by a new one, and preloadAd fills the cache up to the size the SDK config sets. Load
 * listeners hear of a load on the main thread. showAd shows the first valid ad, or does nothing
 * when none is ready.
 */
public abstract class BaseAdManager {
    protected List<CachedAd> cachedAds = new ArrayList<>();
    private final List<IAdLoadListener> listeners = new CopyOnWriteArrayList<>();
    private final String name;
    private final int kind;

    BaseAdManager(String name, int kind) {
        this.name = name;
        this.kind = kind;
        cachedAds.add(new CachedAd(this, "yoadx_" + name, name, kind));
    }

    public boolean isAdReady(Context context) {
        return getAd(context) != null;
    }

    public CachedAd getAd(Context context) {
        for (CachedAd ad : cachedAds) {
            if (ad.isValid(context)) {
                return ad;
            }
        }
        return null;
    }

    public void removeAd(CachedAd ad) {
        cachedAds.remove(ad);
    }

    /** Loads finish at once, so no show is ever left waiting for one. */
    public void clearPending(Context context) {
    }

    public void preloadAd(Context context) {
        load(context, h.maxCache());
    }

    /** Loads up to count ads, never holding more than the configured cache size; returns how many. */
    public int load(final Context context, int count) {
        cachedAds.removeIf(ad -> !ad.isValid(context));
        int n = Math.min(count, h.maxCache() - cachedAds.size());
        if (n <= 0) {
            return 0;
        }
        for (IAdLoadListener listener : listeners) {
            listener.onLoadStart();
        }
        CachedAd loaded = null;
        for (int i = 0; i < n; i++) {
            loaded = new CachedAd(this, "yoadx_" + name, name, kind);
            cachedAds.add(loaded);
        }
        final CachedAd ad = loaded;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IAdLoadListener listener : listeners) {
                listener.onLoadSuccess(context, (sdk.ads.core.platform.base.BaseAd) ad, name, 0);
                listener.onLoadSuccess(context, (adsdk.yoadx.core.load.bean.AdLoadInfo) ad, name, 0);
                listener.onAdLoaded(context, ad, name, 0);
                if (listener instanceof OnAdLoadListener) {
                    ((OnAdLoadListener) listener).onLoadSuccess(context, (ads.sdk.core.model.base.AdInfo) ad, name, 0);
                }
            }
        });
        return n;
    }

    public void addListener(IAdLoadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IAdLoadListener listener) {
        listeners.remove(listener);
    }

    public void showAd(Context context, IAdShowListener listener) {
        CachedAd ad = getAd(context);
        if (ad != null) {
            removeAd(ad);
            ad.show(context, listener);
        }
    }

    /**
     * The app's managers map a configured platform id to a platform here. The stand-in serves its
     * ads itself, so it asks for no platform.
     */
    public AdPlatform createAdPlatform(AdPlatformConfig config) {
        return null;
    }

    public AdPlatform setupPlatform(AdPlatform platform, AdPlatformConfig config) {
        return platform;
    }
}
