/*
 * Logs ud_turn_table events with an action, a video-reward value and an ads-available value, all
 * as ints. The helpers turn a Boolean into 1 or 0. contextAdsAvailableToInt gets the ads value
 * from AdSpinRewardHelper.isSpinReady, so callers can pass it straight in.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.common.ad.helper.AdSpinRewardHelper;
import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames;

/**
 * 关于转盘交互页面统计点
 */

public class TurnTableReportUtils {

    public static class TurnTableKeys extends EventNames.EventParamBase{
        public static final String TURN_TABLE_ACTION_KEY = "ud_turn_table_action";
        public static final String VIDEO_REWARD_KEY = "ud_turn_table_video_get_reward";
        public static final String ADS_AVAILABLE_KEY = "ud_turn_table_ads_available";
    }

    public static class TurnTableStates {
        public static final int STATE_0 = 0;
        public static final int STATE_1 = 1;
        public static final int STATE_2 = 2;
        public static final int STATE_3 = 3;
    }

    public static class TurnTableActionTypes {
        public static final int ACTION_TYPE_0 = 0;
        public static final int ACTION_TYPE_1 = 1;
    }

    /**
     * Returns without logging when the context is null; the three ints are not checked against the
     * state and action constants.
     */
    public static void reportTurnTableAction(Context context, int action, int videoReward, int adsAvailable) {
        if (context == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt(TurnTableKeys.TURN_TABLE_ACTION_KEY, action);
        params.putInt(TurnTableKeys.VIDEO_REWARD_KEY, videoReward);
        params.putInt(TurnTableKeys.ADS_AVAILABLE_KEY, adsAvailable);
        AnalyticsUtils.logEventWithBundle(context, "ud_turn_table", params);
    }

    /**
     * Unboxes b, so a null Boolean throws NullPointerException instead of giving 0.
     */
    public static int boolToInt(Boolean b) {
        return b ? 1 : 0;
    }

    public static int contextAdsAvailableToInt(Context context) {
        return boolToInt(AdSpinRewardHelper.isSpinReady(context));
    }
}
