/*
 * Parses a NotifyActivityBean, sets key_extra_action to 2002 when openInapp is true and 2003
 * otherwise, and attaches the bean under fcm_activity_extra. In the foreground it starts Home at
 * once; otherwise NotifyUtils.showNotificationIfEnabled posts the intent with the bean's type,
 * title and desc.
 */
package net.syladex.yolocall.fcm.handler;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import net.syladex.yolocall.base.util.AppUtil;
import net.syladex.yolocall.fcm.bean.NotifyActivityBean;
import net.syladex.yolocall.home.HomeHelper;
import net.syladex.yolocall.notify.NotifyUtils;

public class ActivityHandler {

    public static void handle(Context context, Intent intent, RemoteMessage message) {
        // There is no catch here, so a throw reaches the catch in dispatchMessage.
        NotifyActivityBean bean = NotifyActivityBean.fromMessage(message);
        if (bean.isOpenInapp()) {
            intent.putExtra("key_extra_action", 2002);
        } else {
            intent.putExtra("key_extra_action", 2003);
        }
        intent.putExtra("fcm_activity_extra", bean);
        if (AppUtil.isAppInForeground()) {
            HomeHelper.startNewTask(context, intent);
        } else {
            NotifyUtils.showNotificationIfEnabled(context, intent, bean.getType(), bean.getTitle(),
                    bean.getDesc());
        }
    }
}
