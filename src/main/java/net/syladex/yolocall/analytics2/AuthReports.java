/*
 * Logs authentication steps to Firebase under event ud_auth. Each event carries an action string
 * taken from the constants below, and optionally a result given either as an int code or as a
 * message. Every method writes a Logger line first. reportAuthAction and reportAuthResultCode then
 * skip the Firebase call when context is null.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames.EventParamBase;

/**
 * 登录注册相关统计。
 */
public class AuthReports {
    /**
     * The Logger tag is AuthReportUtils, not the class name, so log searches must use that string.
     */
    private static final String TAG = "AuthReportUtils";

    /**
     * 登录
     */
    public static final String SIGN_IN = "sign_in";

    /**
     * 注册
     */
    public static final String SIGN_UP = "sign_up";

    /**
     * 邮箱登录
     */
    public static final String MAIL_SIGN_IN = "mail_sign_in";

    /**
     * 邮箱注册
     */
    public static final String MAIL_SIGN_UP = "mail_sign_up";

    /**
     * 邮箱重置密码
     */
    public static final String MAIL_RESET = "mail_reset";

    /**
     * 邮箱绑定
     */
    public static final String MAIL_BIND = "mail_bind";

    /**
     * 绑定
     */
    public static final String BIND = "bind";

    /**
     * 重置密码
     */
    public static final String RESET = "reset";

    /**
     * Google
     */
    public static final String GOOGLE = "google";

    /**
     * Facebook
     */
    public static final String FACEBOOK = "facebook";

    /**
     * 游客
     */
    public static final String VISITOR = "visitor";


    /**
     * ud_result holds an int when sent by reportAuthResultCode and a String when sent by
     * reportAuthResultMessage. The same key therefore carries two types across ud_auth events.
     */
    public static class AuthReportKeys extends EventParamBase {
        /**
         * 认证流程具体动作，String
         */
        public static final String KEY_AUTH_ACTION = "ud_action";

        /**
         * 认证结果
         */
        public static final String KEY_AUTH_RESULT = "ud_result";
    }

    /**
     * 上报认证流程的动作。
     *
     * @param action 认证流程的动作，见 {@link AuthReports}。
     */
    public static void reportAuthAction(@NonNull String action, @NonNull Context context) {
        Logger.logInfo(TAG, action);
        // The Logger line above is still written when context is null; only the analytics event is
        // skipped. This check stops a null from reaching FirebaseAnalytics.getInstance despite the
        // @NonNull annotation.
        if(context == null){
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(AuthReportKeys.KEY_AUTH_ACTION, action);
        AnalyticsUtils.logEventWithBundle(context, "ud_auth", bundle);
    }

    /**
     * 上报认证流程和以错误码标记的结果。
     *
     * @param action     业务上的认证流程具体动作，见 {@link AuthReports}。
     * @param resultCode 认证流程的错误码。
     */
    public static void reportAuthResultCode(@NonNull String action, int resultCode, @NonNull Context context) {
        // The code is turned into text only for the log line. In the bundle it is stored as an
        // int, so a result of 401 is logged as the number 401.
        Logger.logInfo(TAG, action, String.valueOf(resultCode));
        if(context == null){
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(AuthReportKeys.KEY_AUTH_ACTION, action);
        bundle.putInt(AuthReportKeys.KEY_AUTH_RESULT, resultCode);
        AnalyticsUtils.logEventWithBundle(context, "ud_auth", bundle);
    }

    /**
     * 上报认证流程和以消息表述的结果。
     *
     * @param action        业务上的认证流程具体动作，见 {@link AuthReports}。
     * @param resultMessage 任意消息表述的结果。
     */
    public static void reportAuthResultMessage(@NonNull String action, String resultMessage, @NonNull Context context) {
        Logger.logInfo(TAG, action, resultMessage);

        Bundle bundle = new Bundle();
        bundle.putString(AuthReportKeys.KEY_AUTH_ACTION, action);
        // The message is stored as given, with no length limit or null check applied in this
        // method.
        bundle.putString(AuthReportKeys.KEY_AUTH_RESULT, resultMessage);
        AnalyticsUtils.logEventWithBundle(context, "ud_auth", bundle);
    }

}
