/*
 * Turns an invite push into an immediate Home launch when the app is in the foreground, or
 * otherwise into an invite notification built from the user, count, credit and type. The intent
 * carries the action and the bean under fcm_invite_extra.
 */
package net.syladex.yolocall.fcm.handler;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import net.syladex.yolocall.base.util.AppUtil;
import net.syladex.yolocall.fcm.bean.NotifyInviteBean;
import net.syladex.yolocall.home.HomeHelper;
import net.syladex.yolocall.notify.NotifyUtils;

public class InviteHandler {

    /**
     * 处理好友邀请通知
     */
    public static void handle(Context context, Intent intent, RemoteMessage message, int action) {
        try {
            // Throws on a missing or non-numeric credit or count; the catch below prints the trace
            // and nothing is shown.
            NotifyInviteBean bean = NotifyInviteBean.fromMessage(message);
            intent.putExtra("key_extra_action", action);
            intent.putExtra("fcm_invite_extra", bean);
            if (AppUtil.isAppInForeground()) {
                HomeHelper.startNewTask(context, intent);
            } else {
                NotifyUtils.showInviteSuccessNotification(context, intent, bean.getInviteUser(),
                        bean.getCount(), bean.getCredit(), bean.getType());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
