/*
 * Shows a reminder push as a type 5 notification with the payload's title and desc, with no
 * foreground check. Only the action extra is added to the intent, and any exception is dropped.
 */
package net.syladex.yolocall.fcm.handler;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.syladex.yolocall.fcm.FcmKeys;
import net.syladex.yolocall.fcm.bean.NotifyBaseBean;
import net.syladex.yolocall.notify.NotifyUtils;

public class ReminderHandler {

    public static void handle(Context context, Intent intent, RemoteMessage message, int action) {
        try {
            Map<String, String> data = message.getData();
            // The bean only holds values for the call below and is never attached to the intent.
            NotifyBaseBean baseBean = new NotifyBaseBean();
            baseBean.setType(5);
            baseBean.setTitle(data.get(FcmKeys.titleKey));
            baseBean.setDesc(data.get(FcmKeys.descKey));
            intent.putExtra("key_extra_action", action);
            NotifyUtils.showNotification(context, intent, baseBean.getType(), baseBean.getTitle(),
                    baseBean.getDesc());
        } catch (Throwable e) {

        }
    }
}
