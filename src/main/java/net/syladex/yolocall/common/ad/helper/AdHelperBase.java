/*
 * Shared cooldown constants, the reward timestamp and the volume hooks inherited by the ad
 * helpers.
 */
package net.syladex.yolocall.common.ad.helper;

import android.content.Context;

import net.syladex.yolocall.common.ad.VolumeHelper;

class AdHelperBase {

    static final long REWARD_INTERVAL_MS = 3000L;
    static final long PRELOAD_INTERVAL_MS = 1000L;

    /**
     * One static field for both AdCatRewardHelper and AdSpinRewardHelper, so a show or reward in
     * either starts the cooldown for both.
     */
    static long lastRewardTime;

    // 广告展示前临时限制音量
    static void onAdShowStart(Context context) {
        VolumeHelper.limitVolume(context);
    }

    /**
     * Each helper calls this once per ad it started, on close or on a failed show.
     */
    static void onAdShowEnd(Context context) {
        VolumeHelper.restoreVolume(context);
    }
}
