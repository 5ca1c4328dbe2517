/*
 * Logs the ud_remote_push_action event with an action type and a push id, both as ints; context is
 * annotated @NonNull and passed on without a check.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames;

/**
 * remote push 统计上报
 */
public class RemotePushReportUtils {

    public static class RemotePushKeys extends EventNames.EventParamBase{
        public static final String PUSH_ACTION_TYPE_KEY = "ud_remote_push_action_type";
        public static final String PUSH_ID_KEY = "ud_remote_push_action_push_id";
    }

    /**
     * Values for pushActionType; reportRemotePushAction accepts any int, so values other than 0
     * and 1 are logged unchanged.
     */
    public static class RemotePushActionTypes {
        public static final int PUSH_ACTION_0 = 0;
        public static final int PUSH_ACTION_1 = 1;
    }

    public static void reportRemotePushAction(@NonNull Context context, int pushActionType, int pushId) {
        Bundle params = new Bundle();
        params.putInt(RemotePushKeys.PUSH_ACTION_TYPE_KEY, pushActionType);
        params.putInt(RemotePushKeys.PUSH_ID_KEY, pushId);
        AnalyticsUtils.logEventWithBundle(context, "ud_remote_push_action", params);
    }
}
