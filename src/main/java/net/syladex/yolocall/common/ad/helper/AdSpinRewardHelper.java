/*
 * Shows rewarded video ads from AdCatRewardManager for a caller-given scene, the same manager
 * AdCatRewardHelper uses. It shares the 3000 ms cooldown in AdHelperBase.lastRewardTime with that
 * helper, so a show or reward through either blocks both. It keeps its own lastPreloadTime, so the
 * two helpers' 1000 ms preload throttles run independently. Events are reported and forwarded to
 * the caller's listener, with volume limited until the ad closes or fails to show.
 */
package net.syladex.yolocall.common.ad.helper;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.yoadx.yoadx.listener.IAdLoadListener;
import com.yoadx.yoadx.listener.IAdVideoShowListener;

import net.syladex.yolocall.common.ad.manager.AdCatRewardManager;
import net.syladex.yolocall.analytics2.AdReports;

/**
 *  转盘激励广告
 *
 */
public class AdSpinRewardHelper extends AdHelperBase {

    private static long lastPreloadTime;

    //奖励激励广告
    public static void showSpinAd(@NonNull final Activity activity,
                                  final String scene,
                                  @NonNull final IAdVideoShowListener listener) {

        if (!canShowSpin()) {
            return;
        }

        // Unlike AdCatRewardHelper, a missing ad returns without starting a preload, so callers
        // must call preloadSpinAd themselves; neither early return invokes listener.
        if (!isSpinReady(activity)) {
            return;
        }

        // Stamped before the ad plays. Example: shown at t=20000, a call at 22000 (gap 2000 <
        // 3000) is refused and one at 23000 passes.
        lastRewardTime = System.currentTimeMillis();

        // Limited before the show; onAdShowFailed and onAdClose each restore it.
        onAdShowStart(activity.getApplicationContext());
        AdCatRewardManager.getInstance().showAd(activity, new IAdVideoShowListener() {

            @Override
            public void onAdShowFailed() {
                AdReports.reportAdShowFailed(activity, scene, "", "");
                listener.onAdShowFailed();
                onAdShowEnd(activity.getApplicationContext());
            }
            @Override
            public void onAdShow(String tag, String from) {
                AdReports.reportAdShow(activity, scene, tag, from);
                listener.onAdShow(tag, from);
            }

            @Override
            public void onAdRewarded(String tag, String from) {
                AdReports.reportAdRewarded(activity, scene, tag, from);
                // The cooldown restarts at the reward, so it counts from the reward rather than
                // from the show.
                lastRewardTime = System.currentTimeMillis();
                listener.onAdRewarded(tag, from);
            }

            @Override
            public void onAdClose(String tag) {
                listener.onAdClose(tag);
                onAdShowEnd(activity.getApplicationContext());
            }

            @Override
            public void onAdClick(String tag, String from, int error) {
                AdReports.reportAdClick(activity, scene, tag, from);
            }

        });
    }

    public static void removeSpinListener(@NonNull IAdLoadListener listener) {
        AdCatRewardManager.getInstance().removeListener(listener);
    }

    public static boolean isSpinReady(Context context) {
        return AdCatRewardManager.getInstance().isAdReady(context);
    }

    private static boolean canShowSpin() {
        return System.currentTimeMillis() - lastRewardTime >= REWARD_INTERVAL_MS;
    }

    public static void preloadSpinAd(Activity activity) {
        // Example: a preload at t=5000 runs; at 6000 the gap of 1000 is not above 1000, so it is
        // dropped; at 6001 it runs.
        if(System.currentTimeMillis() - lastPreloadTime <= PRELOAD_INTERVAL_MS) {
            return;
        }
        lastPreloadTime = System.currentTimeMillis();
        AdCatRewardManager.getInstance().preloadAd(activity);
    }

    public static void addSpinListener(@NonNull IAdLoadListener listener) {
        AdCatRewardManager.getInstance().addListener(listener);
    }
}
