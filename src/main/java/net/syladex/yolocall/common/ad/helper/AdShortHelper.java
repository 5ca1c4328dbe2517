/*
 * Handles two short-format ads: a native ad from ShortNativeAdManager placed in a container, and
 * an interstitial from TouchAdManager. Both report show and click events under fixed scene names,
 * and neither touches the volume. When no ad is ready, the native call preloads and stops, while
 * the interstitial call stops without preloading. preloadShortAds warms both managers.
 */
package net.syladex.yolocall.common.ad.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.yoadx.yoadx.ad.manager.ShortNativeAdManager;
import com.yoadx.yoadx.listener.IAdShowListener;

import net.syladex.yolocall.common.ad.manager.TouchAdManager;
import net.syladex.yolocall.analytics2.AdReports;

/**
 * Short 广告
 *
 */
public class AdShortHelper {

    //原生广告
    // 正常情况下 原生广告在广告成功回调之后再展示
    public static void showShortNativeAd(@NonNull final Context context,
                                         final ViewGroup container,
                                         final ShortAdListener listener) {

        // A null container returns before any preload.
        if (container == null) {
            return;
        }

        // No scene-enter event is reported for the native ad, unlike showShortInterstitial.
        if (ShortNativeAdManager.getInstance().isAdReady(context)) {
            ShortNativeAdManager.getInstance().showAd(context, container, new IAdShowListener() {
                @Override
                public void onAdShow(String tag, String from) {
                    AdReports.reportAdShow(context, "ad_scenes_short_native", tag, from);
                    // The parent must be a View, as in AdNativeHelper; both views become visible
                    // only once the ad shows.
                    container.setVisibility(View.VISIBLE);
                    ((View)container.getParent()).setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onShow();
                    }
                }

                @Override
                public void onAdClose(String tag) {

                }

                @Override
                public void onAdClick(String tag, String from, int error) {
                    AdReports.reportAdClick(context, "ad_scenes_short_native", tag, from);
                    if (listener != null) {
                        listener.onClick();
                    }
                }

            });
        } else {
            // No load listener is registered, so nothing appears when this preload finishes; the
            // caller must call again, and the container's visibility is left as it was.
            preloadShortNativeAd(context);
        }
    }

    public static void preloadShortNativeAd(Context context) {
        ShortNativeAdManager.getInstance().preloadAd(context);
    }

    public static void showShortInterstitial(Context context) {
        // Reported before the readiness check, so a scene entry is counted even when no ad
        // follows.
        AdReports.reportSceneEnter(context, "ad_scenes_short_i");
        if(!TouchAdManager.getInstance().isAdReady(context)) {
            return;
        }
        // Interstitial close is ignored, so no caller is told when it ends.
        TouchAdManager.getInstance().showInterstitial(context, new IAdShowListener() {
            @Override
            public void onAdClose(String tag) {

            }

            @Override
            public void onAdShow(String tag, String from) {
                AdReports.reportAdShow(context, "ad_scenes_short_i", tag, from);
            }

            @Override
            public void onAdClick(String tag, String from, int error) {
                AdReports.reportAdClick(context, "ad_scenes_short_i", tag, from);
            }

        });
    }

    /**
     * Preloads both managers without the time throttle the reward helpers use.
     */
    public static void preloadShortAds(Activity activity) {
        ShortNativeAdManager.getInstance().preloadAd(activity);
        TouchAdManager.getInstance().preloadAd(activity);
    }

    public static boolean isShortNativeReady(Context activity) {
        return ShortNativeAdManager.getInstance().isAdReady(activity);
    }


    public interface ShortAdListener {

        void onShow();

        void onClick();
    }
}
