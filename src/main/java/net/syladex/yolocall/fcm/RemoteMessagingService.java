/*
 * Receives FCM data messages and token refreshes. onMessageReceived passes any message with a
 * non-empty data map to dispatchMessage. dispatchMessage parses the integer under
 * key_extra_action, reports it, and builds one HomeActivity intent with FLAG_ACTIVITY_CLEAR_TOP.
 * It then hands that intent to the handler chosen by the action, which adds its own extras and
 * either launches a screen or posts a notification. onNewToken stores a changed token through
 * CacheHelper and uploads it through AuthManager.
 */
package net.syladex.yolocall.fcm;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.fcm.handler.ActivityHandler;
import net.syladex.yolocall.fcm.handler.InviteHandler;
import net.syladex.yolocall.fcm.handler.NoticeHandler;
import net.syladex.yolocall.fcm.handler.NumberMsgHandler;
import net.syladex.yolocall.fcm.handler.PromoHandler;
import net.syladex.yolocall.fcm.handler.ReminderHandler;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.analytics2.RemotePushReportUtils;
import net.syladex.yolocall.config2.TokenKeys;

public class RemoteMessagingService extends FirebaseMessagingService {

    private static final String TAG = InviteHandler.class.getSimpleName();

    /**
     * A missing key_extra_action makes parseInt throw NumberFormatException on null, and a
     * non-numeric value throws the same way; the catch below drops either, so nothing is reported
     * or shown.
     */
    private void dispatchMessage(@NonNull RemoteMessage message) {
        try {
            Map<String, String> data = message.getData();
            String actionStr = data.get("key_extra_action");
            int action = Integer.parseInt(actionStr);

            // The report comes before the switch, so an action that falls to default is still
            // reported.
            RemotePushReportUtils.reportRemotePushAction(getApplicationContext(), 0,
                    action);
            // One intent is shared by whichever handler runs; each handler writes its own
            // key_extra_action extra into it.
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            switch (action) {
                case 2001:
                    // 邀请
                    InviteHandler.handle(getApplicationContext(), intent, message, action);
                    break;
                case 2002:
                    // 活动
                    ActivityHandler.handle(getApplicationContext(), intent, message);
                    break;
                case 2006:
                    PromoHandler.handle(getApplicationContext(), intent, message, action);
                    break;
                case 2007:
                    ReminderHandler.handle(getApplicationContext(), intent, message, action);
                    break;
                case 2008:
                    NoticeHandler.handle(getApplicationContext(), intent, message, action);
                    break;
                case 2102:
                    NumberMsgHandler.handle(getApplicationContext(), intent, message, action);
                    break;
                case 2101:
                    NumberMsgHandler.handleGeneric(getApplicationContext(), intent, message, action);
                    break;
                // Any other action, e.g. 2003 arriving from the server, is reported above but
                // shows nothing.
                default:
                    break;
            }

        } catch (Throwable e) {

        }
    }

    /**
     * Returns early for a null or empty token (TextUtils.isEmpty covers both) or one equal to the
     * cached value, so an unchanged token is not uploaded again.
     */
    private void saveToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // 如果保存的和传入的一样，不处理
        String oldFcmToken = CacheHelper.getString("sp_key_fcm_" + TokenKeys.tokenKey, "");
        if (token.equals(oldFcmToken)) return;

        // 本地保存
        CacheHelper.put("sp_key_fcm_" + TokenKeys.localTokenKey, token);

        // 上传保存
        AuthManager.getInstance(getApplicationContext()).uploadFcmToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message with only a notification payload and an empty data map never reaches dispatch.
        if (remoteMessage.getData().size() > 0) {
            dispatchMessage(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        String msg = "Refreshed token: " + token;
        // 保存token
        saveToken(token);
    }

    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(
                new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MessageJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.mustSchedule(myJob);
    }

}
