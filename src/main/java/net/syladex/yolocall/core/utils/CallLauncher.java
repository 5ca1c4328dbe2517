/*
 * Opens the incoming-call screen for a SIP call in one of two ways: it starts an activity through
 * ActivityLauncher with an int call id, or it shows a notification carrying the same intent with a
 * string id. Both overloads build the same action with FLAG_ACTIVITY_CLEAR_TOP and put the id
 * under EXTRA_INCOMING_CALL_ID. The extra's type is int in one overload and String in the other,
 * so whoever reads it must match the overload used.
 */
package net.syladex.yolocall.core.utils;

import android.content.Context;
import android.content.Intent;

import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.notify.NotifyUtils;

public class CallLauncher {
    public static final String PACKAGE_NAME = "net.syladex.yolocall";
    public static final String ACTION_RECEIVE_CALL = PACKAGE_NAME + ".launch_receive_call1";
    public static final String ACTION_LAUNCH_HOME = PACKAGE_NAME + ".launch_home1";
    public static final String EXTRA_INCOMING_CALL_ID = "extra_name_for_incoming_call_id";

    /**
     * A null context is ignored and nothing is launched.
     */
    public static void launchReceiveCall(Context context, int callId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_RECEIVE_CALL);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_INCOMING_CALL_ID, callId);
        ActivityLauncher.launch(context, intent);
    }

    /**
     * 直接启动通知
     */
    public static void launchReceiveCall (Context context, String strCallId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_RECEIVE_CALL);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_INCOMING_CALL_ID, strCallId);
        /**
         * 以通知栏方式呈现，类型为 4。
         */
        NotifyUtils.showMissedCallNotification(context,intent,4,strCallId);
    }

}
