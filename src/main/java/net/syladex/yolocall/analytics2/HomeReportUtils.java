/*
 * Logs two parameterless events, ud_home_open and ud_home_shown, by passing a null bundle to
 * AnalyticsUtils.logEventWithBundle; context is annotated @NonNull and not checked here.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;

import androidx.annotation.NonNull;

import net.syladex.yolocall.analytics.AnalyticsUtils;

/**
 * 首页相关埋点
 */
public class HomeReportUtils {

    public static void reportHomeOpen(@NonNull Context context) {
        AnalyticsUtils.logEventWithBundle(context, "ud_home_open", null);
    }

    public static void reportHomeShown(@NonNull Context context) {
        AnalyticsUtils.logEventWithBundle(context, "ud_home_shown", null);
    }
}
