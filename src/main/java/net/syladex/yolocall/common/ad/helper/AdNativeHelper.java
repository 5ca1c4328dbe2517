/*
 * Shows native ads from NativeAdManager inside a caller-supplied container, under the fixed scene
 * "ad_scenes_call_native". When an ad is ready it is shown, and the container and its parent
 * become visible once it displays. When none is ready, both are hidden and a load listener reruns
 * the same call once a load leaves an ad ready. A window-detach listener on the container
 * unregisters that load listener, so a detached view is no longer retried.
 */
package net.syladex.yolocall.common.ad.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.yoadx.yoadx.ad.manager.NativeAdManager;
import com.yoadx.yoadx.listener.IAdLoadListener;
import com.yoadx.yoadx.listener.IAdShowListener;

import sdk.ads.core.platform.base.BaseAd;

import net.syladex.yolocall.analytics2.AdReports;

/**
 * 原生广告
 **/
public class AdNativeHelper {


    // 正常情况下 原生广告在广告成功回调之后再展示
    public static void showNativeAd(@NonNull final Context context, final ViewGroup container,
                                    final NativeAdListener listener) {

        // A null container ends the call with no report and no callback.
        if(container == null) {
            return;
        }

        // Runs on every entry, including the retry from onLoadSuccess, so a single shown ad can
        // follow several scene-enter reports.
        AdReports.reportSceneEnter(context, "ad_scenes_call_native");
        if (NativeAdManager.getInstance().isAdReady(context)) {
            NativeAdManager.getInstance().showAd(context, container, new IAdShowListener() {

                @Override
                public void onAdShow(String tag, String from) {
                    AdReports.reportAdShow(context, "ad_scenes_call_native", tag, from);
                    // The container's parent must be a View, since it is cast and made visible
                    // along with the container.
                    container.setVisibility(View.VISIBLE);
                    ((View) container.getParent()).setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onShow();
                    }

                }

                @Override
                public void onAdClose(String tag) {

                }

                @Override
                public void onAdClick(String tag, String from, int error) {
                    AdReports.reportAdClick(context, "ad_scenes_call_native", tag, from);
                    if (listener != null) {
                        listener.onClick();
                    }
                }

            });
        } else {
            // Container and parent stay GONE until a retried call shows an ad.
            container.setVisibility(View.GONE);
            ((View) container.getParent()).setVisibility(View.GONE);
            // A new listener is added on every not-ready call. Each one removes itself after a
            // successful load finds an ad ready, or when the container leaves the window; it
            // survives load failures.
            final IAdLoadListener loadListener = new IAdLoadListener() {
                @Override
                public void onLoadSuccess(Context context, BaseAd ad, String from, int id) {
                    // The context used here is the one the manager passes to onLoadSuccess, and it
                    // replaces the original context in the retried call. The listener is removed
                    // before the retry, so if the retry finds no ad it registers a fresh one.
                    if (NativeAdManager.getInstance().isAdReady(context)) {
                        NativeAdManager.getInstance().removeListener(this);
                        showNativeAd(context, container, listener);
                    }
                }

                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadFailed() {

                }
            };
            NativeAdManager.getInstance().addListener(loadListener);
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // After a successful retry this attach-state listener is not removed and stays
                    // until the container detaches.
                    v.removeOnAttachStateChangeListener(this);
                    NativeAdManager.getInstance().removeListener(loadListener);
                }
            });
        }
    }

    public static void preloadNativeAd(Activity activity) {
        NativeAdManager.getInstance().preloadAd(activity);
    }

    public interface NativeAdListener {

        void onShow();

        void onClick();
    }

}
