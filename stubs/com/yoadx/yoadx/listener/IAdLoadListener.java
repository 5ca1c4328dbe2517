// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.listener;

import android.content.Context;

import ad.sdk.core.model.base.AdSlot;
import adsdk.yoadx.core.load.bean.AdLoadInfo;
import sdk.ads.core.platform.base.BaseAd;

/**
 * Told when a manager loads an ad. A load success is sent under each of its names (the loaded ad
 * is the same object under every type), so an implementer overrides the one it uses.
 */
public interface IAdLoadListener {

    default void onLoadStart() {
    }

    default void onLoadFailed() {
    }

    default void onLoadSuccess(Context context, BaseAd ad, String from, int code) {
    }

    default void onLoadSuccess(Context context, AdLoadInfo ad, String from, int code) {
    }

    default void onAdLoaded(Context context, AdSlot ad, String from, int code) {
    }
}
