/*
 * Shows and preloads ads held by MainAdManager. showAd first records that the scene was entered,
 * then reports show and click events for it, with volume limited from show until close. preloadAd
 * is throttled by its own lastPreloadTime, separate from the reward helpers' timers.
 */
package net.syladex.yolocall.common.ad.helper;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.yoadx.yoadx.listener.IAdShowListener;

import net.syladex.yolocall.common.ad.manager.MainAdManager;
import net.syladex.yolocall.analytics2.AdReports;

public class AdCatFullHelper extends net.syladex.yolocall.common.ad.helper.AdHelperBase {

    private static long lastPreloadTime;

    public static void showAd(@NonNull final Context context, final String scene) {
        AdReports.reportSceneEnter(context, scene);
        MainAdManager.getInstance().showAd(context, new IAdShowListener() {
            @Override
            public void onAdShow(String tag, String from) {
                AdReports.reportAdShow(context, scene, tag, from);
                onAdShowStart(context);
            }

            @Override
            public void onAdClose(String tag) {
                onAdShowEnd(context);
            }

            @Override
            public void onAdClick(String tag, String from, int error) {
                AdReports.reportAdClick(context, scene, tag, from);
            }
        });
    }

    public static boolean isAdReady(Context context) {
        return MainAdManager.getInstance().isAdReady(context);
    }

    // 500ms 内不重复预加载
    public static void preloadAd(Activity activity) {
        // Example: a preload at t=10000 runs; one at 10400 (gap 400 ≤ 500) is dropped, and one at
        // 10501 runs. While lastPreloadTime is still 0 the first call passes.
        if(System.currentTimeMillis() - lastPreloadTime <= 500L) {
            return;
        }
        // Only calls that pass the check move the timestamp, so dropped calls do not push the
        // window further out.
        lastPreloadTime = System.currentTimeMillis();
        MainAdManager.getInstance().preloadAd(activity);
    }
}
