/*
 * Static entry point for ads served by ExtraAdManager: showAd reports each show and click for the
 * given scene, limits volume when the ad appears and restores it on close. isAdReady and preloadAd
 * forward straight to the same manager with no time throttle.
 */
package net.syladex.yolocall.common.ad.helper;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.yoadx.yoadx.listener.IAdShowListener;

import net.syladex.yolocall.common.ad.manager.ExtraAdManager;
import net.syladex.yolocall.analytics2.AdReports;

public class AdCallHelper extends net.syladex.yolocall.common.ad.helper.AdHelperBase {


    /**
     * Unlike AdCatFullHelper, no scene-enter event is reported before the show.
     */
    public static void showAd(@NonNull final Context context, final String scene) {
        ExtraAdManager.getInstance().showAd(context, new IAdShowListener() {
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
                // The click's error code is received but not passed to the report.
                AdReports.reportAdClick(context, scene, tag, from);
            }
        });
    }

    public static boolean isAdReady(Context context) {
        return ExtraAdManager.getInstance().isAdReady(context);
    }

    public static void preloadAd(Activity activity) {
        ExtraAdManager.getInstance().preloadAd(activity);
    }
}
