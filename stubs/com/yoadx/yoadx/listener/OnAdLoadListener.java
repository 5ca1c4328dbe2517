// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.listener;

import android.content.Context;

import ads.sdk.core.model.base.AdInfo;

/** A load listener that hears the load success under one more name. */
public interface OnAdLoadListener extends IAdLoadListener {

    default void onLoadSuccess(Context context, AdInfo ad, String from, int code) {
    }
}
