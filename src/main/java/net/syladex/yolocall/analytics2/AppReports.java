/*
 * Logs app-level events to Firebase: an install attributed to campaign parameters, and a plain
 * app-open. Each method first writes an info line to Logger under the AppReportUtils tag, then
 * hands a bundle, or null, to AnalyticsUtils.logEventWithBundle.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames.EventParamBase;

/**
 * App 相关统计。
 */
public class AppReports {
    /**
     * The tag differs from the class name, so search the logs for AppReportUtils rather than
     * AppReports.
     */
    private static final String TAG = "AppReportUtils";

    public static class AppReportKeys extends EventParamBase {
        /**
         * 推广渠道来源， String
         */
        public static final String KEY_UTM_SOURCE = "ud_utm_source";

        /**
         * 推广渠道，String
         */
        public static final String KEY_UTM_CHANNEL = "ud_utm_cnl";

        /**
         * 广告在渠道上的来源，String
         */
        public static final String KEY_UTM_MEDIUM = "ud_utm_medium";

        /**
         * 广告的推广标识，String
         */
        public static final String KEY_UTM_CAMPAIGN = "ud_utm_campaign";

        /**
         * 邀请码，String
         */
        public static final String KEY_UTM_INVITE_CODE = "ud_utm_invite_code";
    }

    /**
     * 上报从 Play Store 商店里安装本应用。
     *
     * @param context 上下文
     */
    public static void reportPlayStoreInstall(@NonNull Context context,
                                              @NonNull String source,
                                              @NonNull String channel,
                                              @NonNull String medium,
                                              @NonNull String campaign,
                                              @Nullable String inviteCode) {
        Logger.logInfo(TAG, "play store install", source, medium, campaign, inviteCode);

        Bundle bundle = new Bundle();
        bundle.putString(AppReportKeys.KEY_UTM_SOURCE, source);
        bundle.putString(AppReportKeys.KEY_UTM_CHANNEL, channel);
        bundle.putString(AppReportKeys.KEY_UTM_MEDIUM, medium);
        bundle.putString(AppReportKeys.KEY_UTM_CAMPAIGN, campaign);
        // inviteCode is the only parameter marked nullable. Bundle.putString stores a null value
        // under the key rather than skipping it.
        bundle.putString(AppReportKeys.KEY_UTM_INVITE_CODE, inviteCode);

        AnalyticsUtils.logEventWithBundle(context, "ud_app_play_store_install", bundle);
    }

    /**
     * 上报应用打开事件。
     *
     * @param context 上下文
     */
    public static void reportAppOpen(@NonNull Context context) {
        Logger.logInfo(TAG, "open");

        // A null bundle is passed, so the open event carries only its name and no parameters.
        AnalyticsUtils.logEventWithBundle(context, "ud_app_open", null);
    }
}
