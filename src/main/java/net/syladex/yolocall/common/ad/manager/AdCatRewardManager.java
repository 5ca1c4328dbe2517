/*
 * Keeps one shared rewarded-video manager that checks its cached ads, dropping invalid ones, and
 * shows one ad while passing its events on. isAdReady walks the inherited cachedAds list and
 * removes each invalid entry it passes, so checking readiness also changes the cache. showAd takes
 * an ad, removes it from the cache, then shows it through a wrapper listener that forwards events
 * to the caller's listener. Reward and completion events reach the caller only when its listener
 * is an IAdVideoShowListener, and closing an ad also calls clearPending.
 */
package net.syladex.yolocall.common.ad.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yoadx.yoadx.ad.manager.VideoEncourageManager;
import com.yoadx.yoadx.listener.IAdShowListener;
import com.yoadx.yoadx.listener.IAdVideoShowListener;

import adsdk.internal.core.ad.cache.CachedAd;

import java.util.Iterator;
import java.util.List;

public class AdCatRewardManager extends VideoEncourageManager {
    private static AdCatRewardManager instance;

    /**
     * Synchronized so that two threads calling at once cannot create two instances; the private
     * constructor leaves this as the only way to get one.
     */
    public static synchronized AdCatRewardManager getInstance() {
        if (instance == null) {
            instance = new AdCatRewardManager();
        }
        return instance;
    }

    private AdCatRewardManager() {
    }

    @Override
    public boolean isAdReady(@NonNull Context context) {
        // A null or empty cache means no ad is ready.
        if (cachedAds == null || cachedAds.size() == 0) {
            return false;
        }

        // Drop cached ads that are no longer valid until a usable one is found.
        for (Iterator<CachedAd> iterator = cachedAds.iterator(); iterator.hasNext(); ) {
            CachedAd videoAd = iterator.next();
            // Returns on the first valid ad, so later entries are not checked: for [invalid,
            // valid, invalid] only the first entry is removed and the other two stay.
            if (videoAd.isValid(context)) {
                return true;
            } else {
                iterator.remove();
            }
        }
        // Reached only when every entry was invalid, so the list is now empty.
        return false;
    }

    @Override
    public void showAd(@NonNull final Context context, final IAdShowListener showListener) {
        CachedAd videoAd = getAd(context);
        // With no ad available nothing is shown and the caller's listener gets no callback at all.
        if (videoAd != null) {
            // Removed before show is called, so the entry is gone from the cache whatever show
            // then reports.
            removeAd(videoAd);
            videoAd.show(context, new IAdVideoShowListener() {
                @Override
                public void onRewarded() {
                    // A plain IAdShowListener gets no reward or completion event; only video
                    // listeners receive these.
                    if (showListener instanceof IAdVideoShowListener) {
                        ((IAdVideoShowListener) showListener).onRewarded();
                    }
                }

                @Override
                public void onVideoComplete(String platformName, String tag) {
                    if (showListener instanceof IAdVideoShowListener) {
                        ((IAdVideoShowListener) showListener).onVideoComplete(platformName, tag);
                    }
                }

                @Override
                public void onAdShow(String platformName, String tag) {
                    if (null != showListener) {
                        showListener.onAdShow(platformName, tag);
                    }
                }

                @Override
                public void onAdClose(String placementId) {
                    if (null != showListener) {
                        showListener.onAdClose(placementId);
                    }
                    // Runs after the caller's onAdClose and runs even when the caller passed a
                    // null listener.
                    clearPending(context);
                }

                @Override
                public void onAdShowError(String adType, String placementId, int errorCode) {
                    if (null != showListener) {
                        showListener.onAdShowError(adType, placementId, errorCode);
                    }
                }
            });
        }
    }
}
