// Stand-in for the ad SDK (no registry serves it): it shows no real ads.
package com.yoadx.yoadx.ad.manager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yoadx.yoadx.listener.IAdShowListener;

import adsdk.internal.core.ad.cache.CachedAd;

/** Native ads, shown inside a container the app gives: the stand-in puts a plain "Ad" label there. */
public class NativeAdManager extends BaseAdManager {
    private static NativeAdManager instance;

    public static synchronized NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager("native");
        }
        return instance;
    }

    NativeAdManager(String name) {
        super(name, CachedAd.NATIVE);
    }

    public void showAd(Context context, ViewGroup container, IAdShowListener listener) {
        CachedAd ad = getAd(context);
        if (ad == null) {
            return;
        }
        removeAd(ad);
        TextView label = new TextView(context);
        label.setText("Ad");
        container.removeAllViews();
        container.addView(label);
        ad.show(context, listener);
    }
}
