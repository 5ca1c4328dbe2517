/*
 * Shows rewarded video ads from AdCatRewardManager behind two gates: a 3000 ms cooldown kept in
 * AdHelperBase.lastRewardTime, which AdSpinRewardHelper also writes, and a readiness check that
 * starts a throttled preload when no ad is loaded. Each callback is reported for the scene and
 * then passed to the caller's listener. Volume is limited from just before the ad is requested
 * until it closes or fails to show. Load listeners are added to and removed from the same manager
 * that AdSpinRewardHelper uses.
 */
package net.syladex.yolocall.common.ad.helper;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.yoadx.yoadx.listener.IAdLoadListener;
import com.yoadx.yoadx.listener.IAdVideoShowListener;

import net.syladex.yolocall.common.ad.manager.AdCatRewardManager;
import net.syladex.yolocall.analytics2.AdReports;

public class AdCatRewardHelper extends AdHelperBase {

    private static long lastPreloadTime;

    //奖励激励广告
    public static void showRewardAd(@NonNull final Activity activity,
                                    @NonNull final IAdVideoShowListener listener,
                                    final String scene) {

        // Within 3000 ms of the last show or reward from either reward helper, the call returns
        // without invoking listener.
        if (!canShowReward()) {
            return;
        }

        // A missing ad also returns without any callback; the preload it triggers is skipped if
        // another ran within the last 1000 ms.
        if (!isRewardReady(activity)) {
            AdCatRewardHelper.preloadRewardAd(activity);
            return;
        }

        // Stamped before the show, so another call during this ad or within 3000 ms after it is
        // refused by canShowReward.
        lastRewardTime = System.currentTimeMillis();

        // Volume is limited before the manager is asked to show; onAdShowFailed and onAdClose each
        // restore it, so each show is paired with one restore.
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
                // Restarting the cooldown here means the next ad may follow 3000 ms after the
                // reward rather than after the show.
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

    public static boolean isRewardReady(Activity activity) {
        return AdCatRewardManager.getInstance().isAdReady(activity);
    }

    public static void preloadRewardAd(Activity activity) {
        // Example with PRELOAD_INTERVAL_MS 1000: a preload at t=5000 runs, one at 6000 is dropped,
        // one at 6001 runs.
        if(System.currentTimeMillis() - lastPreloadTime <= PRELOAD_INTERVAL_MS) {
            return;
        }
        lastPreloadTime = System.currentTimeMillis();
        AdCatRewardManager.getInstance().preloadAd(activity);
    }

    public static void removeRewardListener(@NonNull IAdLoadListener listener) {
        AdCatRewardManager.getInstance().removeListener(listener);
    }

    /**
     * Returns "available" when an ad is loaded and an empty string otherwise.
     */
    public static String getRewardStatus(Activity activity) {
        String ava = "";
        if (isRewardReady(activity)) {
            ava = "available";
        }
        return ava;
    }

    private static boolean canShowReward() {
        return System.currentTimeMillis() - lastRewardTime >= REWARD_INTERVAL_MS;
    }

    public static void addRewardListener(@NonNull IAdLoadListener listener) {
        AdCatRewardManager.getInstance().addListener(listener);
    }

}
