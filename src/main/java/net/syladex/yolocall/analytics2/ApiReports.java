/*
 * Logs one API timing figure to Firebase as event ud_2s_api. Values of zero or more are durations,
 * and the negative constants mark a call that had not finished or had failed.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames.EventParamBase;

/**
 * 接口耗时及状态。
 */
public class ApiReports {

    /**
     * 接口未执行完，数据为空。 -1
     */
    public static final int API_CALL_NONE = -1;

    /**
     * 接口调用出现异常，数据异常。 -2
     */
    public static final int API_CALL_FAILED = -2;

    public static class ApiReportKeys extends EventParamBase {
        /**
         * 调用耗时 int
         */
        public static final String KEY_API_CALL_TIME = "ud_api_call_time";
    }

    /**
     * 上报接口调用耗时，包括异常状态的上报。
     *
     * @param context 上下文
     * @param time    接口耗时，成功时 >=0，未完成时值为{@link ApiReports#API_CALL_NONE}，
     *                失败时值为{@link ApiReports#API_CALL_FAILED}。
     */
    public static void reportApiCallTime(@NonNull Context context, int time) {
        Bundle bundle = new Bundle();
        // The int is stored as given. For example, 350 is logged as 350, and API_CALL_FAILED is
        // logged as -2, which readers must treat as a state rather than a time.
        bundle.putInt(ApiReportKeys.KEY_API_CALL_TIME, time);
        AnalyticsUtils.logEventWithBundle(context, "ud_2s_api", bundle);
    }

}
