/*
 * Logs the ud_splash_open event with no parameters by passing a null bundle; the context is not
 * checked here.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;

import androidx.annotation.NonNull;

import net.syladex.yolocall.analytics.AnalyticsUtils;

/**
 * splash 统计
 */

public class SplashReportUtils {

    public static void reportSplashOpen(@NonNull Context context) {
        AnalyticsUtils.logEventWithBundle(context, "ud_splash_open", null);
    }
}
