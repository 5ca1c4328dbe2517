/*
 * Logs one ud_receive_call_detail event carrying the call state, the caller and callee region
 * codes and the call duration. The report is skipped when the context is null.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames;

/**
 * 关于接听来电
 */
public class ReceiveCallReportUtils {

    public static class ReceiveCallKeys extends EventNames.EventParamBase {
        public static final String CALL_STATE_KEY = "ud_receive_call_state";

        public static final String CALLER_REGION_KEY = "ud_caller_region_code";

        public static final String CALLEE_REGION_KEY = "ud_callee_region_code";

        public static final String CALL_DURATION_KEY = "ud_receive_call_duration";
    }

    /**
     * Values for callState; reportReceiveCallDetail logs any int without checking it against
     * these.
     */
    public static class ReceiveCallStates {
        public static final int CALL_STATE_0 = 0;
        public static final int CALL_STATE_1 = 1;
        public static final int CALL_STATE_2 = 2;
    }

    public static void reportReceiveCallDetail(Context context, int callState, String callerRegionCode, String calleeRegionCode, long callDuration) {
        if (context == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt(ReceiveCallKeys.CALL_STATE_KEY, callState);
        params.putString(ReceiveCallKeys.CALLER_REGION_KEY, callerRegionCode);
        params.putString(ReceiveCallKeys.CALLEE_REGION_KEY, calleeRegionCode);
        // Stored as a long with no conversion, so the logged unit is whatever unit the caller
        // measured in; the region code strings go in as given, null included.
        params.putLong(ReceiveCallKeys.CALL_DURATION_KEY, callDuration);
        AnalyticsUtils.logEventWithBundle(context, "ud_receive_call_detail", params);
    }

}
