/*
 * Logs call outcomes to Firebase. reportCallDetail sends a call state under ud_call_detail, and
 * reportCallReviewResult sends the user's rating under ud_call_result_review. Both also send the
 * duration, the caller and callee regions, and an int call type. State and rating strings come
 * from the nested CallStateAction and ReviewAction constants. Both methods return without logging
 * when context is null.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames.EventParamBase;

public class CallReports {

    /**
     * Values for KEY_CALL_STATE. Each one is the full logged string, prefix included, so event
     * filters must match it whole.
     */
    public static class CallStateAction{
        public static final String ACTION_DISCONNECTED = "ud_call_state_action_disconnected";
        public static final String ACTION_CONFIRM_DISCONNECTED = "ud_call_state_action_confirm_disconnected";
        public static final String ACTION_CONNECTED = "ud_call_state_action_connected";
    }

    /**
     * Values for KEY_REVIEW_RESULT, passed in as reviewResultType.
     */
    public static class ReviewAction{
        public static final String ACTION_GOOD = "ud_review_action_good";
        public static final String ACTION_GENERAL = "ud_review_action_general";
        public static final String ACTION_BAD = "ud_review_action_bad";
    }

    /**
     * Both call events share the duration, region and call-type keys, so detail and review events
     * can be grouped by those fields.
     */
    public static class CallReportKeys extends EventParamBase {

        /**
         * 评价结果，string
         */
        public static final String KEY_REVIEW_RESULT = "ud_review_result";

        /**
         * 通话状态，string
         */
        public static final String KEY_CALL_STATE = "ud_call_state";

        /**
         * 通话持续时间，long
         */
        public static final String KEY_CALL_DURATION = "ud_call_duration";

        /**
         * 主叫地区，String
         */
        public static final String KEY_CALLER_REGION = "ud_caller_region_code";

        /**
         * 被叫地区，String
         */
        public static final String KEY_CALLEE_REGION = "ud_callee_region_code";

        /**
         * 通话类型，int
         */
        public static final String KEY_CALL_IS_HD = "ud_call_ishd";
    }

    /**
     * 上报通话结果。
     *
     * @param state          结果，见 {@link CallReports.CallStateAction}
     * @param duration       通话时长
     * @param callerRegion   主叫地区
     * @param calleeRegion   被叫地区
     * @param isVoip         通话类型
     */
    public static void reportCallDetail(Context context, String state, long duration, String callerRegion,
                                        String calleeRegion, int isVoip) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();

        bundle.putString(CallReportKeys.KEY_CALL_STATE, state);
        // Stored as a long with no conversion, so whatever unit the caller measures in is the unit
        // that gets logged.
        bundle.putLong(CallReportKeys.KEY_CALL_DURATION, duration);
        bundle.putString(CallReportKeys.KEY_CALLER_REGION, callerRegion);
        bundle.putString(CallReportKeys.KEY_CALLEE_REGION, calleeRegion);
        // The isVoip argument lands under the ud_call_ishd key and is logged as the int given.
        bundle.putInt(CallReportKeys.KEY_CALL_IS_HD, isVoip);

        AnalyticsUtils.logEventWithBundle(context, "ud_call_detail", bundle);
    }

    /**
     * 上报通话评价结果
     * @param reviewResultType 评价结果   见 {@link ReviewAction}
     * @param duration 通话时长
     * @param callerRegion 主叫地区
     * @param calleeRegion 被叫地区
     * @param isVoip 通话类型
     */
    public static void reportCallReviewResult(Context context, @NonNull String reviewResultType, long duration, String callerRegion,
                                              String calleeRegion, int isVoip) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();

        // The rating replaces the call state used in reportCallDetail; the other four keys are
        // filled exactly as in that method.
        bundle.putString(CallReportKeys.KEY_REVIEW_RESULT, reviewResultType);
        bundle.putLong(CallReportKeys.KEY_CALL_DURATION, duration);
        bundle.putString(CallReportKeys.KEY_CALLER_REGION, callerRegion);
        bundle.putString(CallReportKeys.KEY_CALLEE_REGION, calleeRegion);
        bundle.putInt(CallReportKeys.KEY_CALL_IS_HD, isVoip);

        AnalyticsUtils.logEventWithBundle(context, "ud_call_result_review", bundle);
    }
}
