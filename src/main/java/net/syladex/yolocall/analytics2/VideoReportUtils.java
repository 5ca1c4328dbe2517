/*
 * Reports three video events. ud_video carries a single action code; ud_video_play carries start
 * and play durations, counts and rewards as longs; ud_video_play_detail carries an id and an error
 * code as strings. Each call builds its own bundle and keeps no state. The first two reports are
 * skipped for a null context, while the detail report passes the context on unchecked.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames;

/**
 * 视频相关埋点
 */

public class VideoReportUtils {

    public static class VideoKeys extends EventNames.EventParamBase {
        public static final String VIDEO_ACTION_KEY = "ud_video_action";

        public static final String PLAY_DURATION_KEY = "ud_video_play_duration";
        public static final String START_PLAY_DURATION_KEY = "ud_video_start_play_duration";
        public static final String PLAY_NUMBER_KEY = "ud_video_play_number";
        public static final String START_PLAY_NUMBER_KEY = "ud_video_start_play_number";
        public static final String PLAY_REWARDS_KEY = "ud_video_play_rewards";

        public static final String PLAY_ID_KEY = "ud_video_play_id";
        public static final String PLAY_ERROR_CODE_KEY = "ud_video_play_error_code";
    }

    public static void reportVideoAction(Context context, int videoAction) {
        if (context == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt(VideoKeys.VIDEO_ACTION_KEY, videoAction);
        AnalyticsUtils.logEventWithBundle(context, "ud_video", params);
    }

    public static void reportVideoPlay(Context context, long startPlayDuration, long playDuration, long startPlayNumber, long playNumber, long playRewards) {
        if (context == null) {
            return;
        }
        Bundle params = new Bundle();
        // Bundle entries are set by key, so the order here differing from the parameter order has
        // no effect; startPlayNumber still lands under START_PLAY_NUMBER_KEY.
        params.putLong(VideoKeys.START_PLAY_DURATION_KEY, startPlayDuration);
        params.putLong(VideoKeys.PLAY_DURATION_KEY, playDuration);
        params.putLong(VideoKeys.PLAY_NUMBER_KEY, playNumber);
        params.putLong(VideoKeys.PLAY_REWARDS_KEY, playRewards);
        params.putLong(VideoKeys.START_PLAY_NUMBER_KEY, startPlayNumber);
        AnalyticsUtils.logEventWithBundle(context, "ud_video_play", params);
    }

    /**
     * 视频播放统计详细
     */
    public static void reportVideoPlayDetail(@NonNull Context context, String id, String errorCode){
        // Both strings are stored as given, null included, since Bundle.putString accepts a null
        // value.
        Bundle params = new Bundle();
        params.putString(VideoKeys.PLAY_ID_KEY, id);
        params.putString(VideoKeys.PLAY_ERROR_CODE_KEY, errorCode);
        AnalyticsUtils.logEventWithBundle(context, "ud_video_play_detail", params);
    }
}
