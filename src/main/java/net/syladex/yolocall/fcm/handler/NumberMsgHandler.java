/*
 * Routes number-message pushes. handle refreshes credit info and parses a NotifyNumberMsgBean. If
 * the current activity is the chat list or a message screen, it relaunches that activity with the
 * bean as a Parcelable; otherwise it adds the bean's fields to the Home intent and posts a
 * notification. handleGeneric posts a type 7 notification from title and desc only, and openHome
 * builds its own Home intent for a given bean.
 */
package net.syladex.yolocall.fcm.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.util.AppUtil;
import net.syladex.yolocall.fcm.FcmKeys;
import net.syladex.yolocall.fcm.bean.NotifyBaseBean;
import net.syladex.yolocall.fcm.bean.NotifyNumberMsgBean;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.message.MessageActivity;
import net.syladex.yolocall.message.MessageChatListActivity;
import net.syladex.yolocall.notify.NotifyUtils;
import net.syladex.yolocall.purchase2.RewardManager;

public class NumberMsgHandler {

    /**
     * 处理号码消息通知
     */
    public static void handle(Context context, Intent intent, RemoteMessage message, int action) {
        try {
            // 始终更新信息信息
            RewardManager.getInstance().requestCreditInfo(context);
            NotifyNumberMsgBean bean = NotifyNumberMsgBean.fromMessage(message);
            // The chat list is checked first; a null current activity, or one of neither class,
            // falls to the notification branch.
            if (AppUtil.getCurrentActivity() != null && AppUtil.getCurrentActivity() instanceof MessageChatListActivity) {
                // 直接传递到 chat list 界面
                Intent targetIntent = new Intent(context, MessageChatListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("message_intent_new", bean);
                targetIntent.putExtras(bundle);
                // Uses the literal 2102 rather than the action argument; dispatchMessage calls
                // handle only for 2102, so the two agree.
                targetIntent.putExtra("key_extra_action", 2102);
                // A fresh intent is launched instead of the shared Home intent, and no
                // notification is posted in this branch.
                ActivityLauncher.launch(context, targetIntent);
            } else if (AppUtil.getCurrentActivity() != null && AppUtil.getCurrentActivity() instanceof MessageActivity) {
                // 直接传递到 消息界面
                Intent targetIntent = new Intent(context, MessageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("message_intent_new", bean);
                targetIntent.putExtras(bundle);
                targetIntent.putExtra("key_extra_action", 2102);
                ActivityLauncher.launch(context, targetIntent);
            } else {
                // 其他场景   打开home  跳转到相应界面
                intent.putExtra("key_extra_action", action);
                intent.putExtra(FcmKeys.msgFromKey, bean.getFrom());
                intent.putExtra(FcmKeys.msgToKey, bean.getTo());
                intent.putExtra(FcmKeys.msgDirectionKey, bean.getDirection());
                intent.putExtra(FcmKeys.msgUuidKey, bean.getUuid());
                NotifyUtils.showNotification(context, intent, bean.getType(), bean.getTitle(),
                        bean.getDesc());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理号码消息通知
     */
    public static void handleGeneric(Context context, Intent intent, RemoteMessage message, int action) {
        try {
            Map<String, String> data = message.getData();
            NotifyBaseBean baseBean = new NotifyBaseBean();
            // Type 7 sets this apart from handle's type 8; no from, to or uuid is read.
            baseBean.setType(7);
            baseBean.setTitle(data.get(FcmKeys.titleKey));
            baseBean.setDesc(data.get(FcmKeys.descKey));
            intent.putExtra("key_extra_action", action);
            NotifyUtils.showNotification(context, intent, baseBean.getType(), baseBean.getTitle(),
                    baseBean.getDesc());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**============================================消息直接跳转到home界面==============================*/
    /**
     * 处理号码消息通知
     */
    public static void openHome(@NonNull Context context, int action, @NonNull NotifyNumberMsgBean bean) {
        // Builds its own Home intent with FLAG_ACTIVITY_CLEAR_TOP and adds only the action extra,
        // not the bean's from, to or uuid.
        try {
            Intent intent = new Intent(context, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_extra_action", action);
            NotifyUtils.showNotification(context, intent, bean.getType(), bean.getTitle(),
                    bean.getDesc());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
