/*
 * Builds and posts system notifications and keeps a per-type on/off switch for them.
 * isNotifyEnabled reads a cached boolean keyed by type, defaulting to on, but answers false when
 * no user is signed in. The invite (type 1), credit (type 2) and generic (type 3) methods check
 * their switch and then call showNotification; showMissedCallNotification calls it with no check.
 * showNotification builds a channel-based notification on API 26 and above and a
 * NotificationCompat one below that. Every notification is posted under the tag credit with the
 * caller's id, and cancelCreditNotification removes id 2, the id showCreditNotification always
 * uses.
 */
package net.syladex.yolocall.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.indiacall.R;
import net.syladex.yolocall.analytics2.InviteReportUtils;

/**
 * 系统消息相关工具类。
 */
public class NotifyUtils {

    /**
     * A signed-out user gets false whatever the stored switch says. Otherwise a type never set
     * reads as true; for example, type 2 with no sp_key_notify_2 entry counts as enabled.
     */
    public static boolean isNotifyEnabled(Context context, int type) {
        if (AuthManager.getInstance(context).getCurrentUser() == null) {
            return false;
        }
        String key = "sp_key_notify_" + type;
        return CacheHelper.getBoolean(key, true);
    }

    /**
     * Writes the same key that isNotifyEnabled reads. There is no signed-in check here, so a
     * switch can be stored while signed out.
     */
    public static void setNotifyEnabled(int type, boolean enabled) {
        String key = "sp_key_notify_" + type;
        CacheHelper.put(key, enabled);
    }

    /**
     * 显示系统消息，不会判断是否显示 credit 消息
     */
    public static void showNotification(Context context,
                                        Intent targetIntent,
                                        int notificationId,
                                        String title,
                                        String content) {
        // The notification id is also the request code. FLAG_CANCEL_CURRENT cancels an earlier
        // PendingIntent for the same id and intent, so only the newest extras get delivered.
        // Android 12 and later require the mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, targetIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 公共属性
        Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Resources resources = context.getResources();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // Channels exist only from API 26. Creating an already existing channel id again does not
        // change the importance it was first given.
        if (Build.VERSION.SDK_INT >= 26) {
            String channelName = "channel_name_google";
            String channelId = "channel_id_google";
            // At IMPORTANCE_LOW the notification posts without sound on API 26 and above. The
            // older branch below sets a ringtone instead.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
            // The builder starts with the constant channel id, but setChannelId on the next line
            // replaces it with channel_id_google, which is the channel the notification ends up
            // in.
            Notification.Builder builder = new Notification.Builder(context, NotifyConstants.DEFAULT_CHANNEL_ID);
            builder.setChannelId(channelId)
                    .setSmallIcon(R.drawable.ic_small_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(content)
                    .setStyle(new Notification.BigTextStyle().bigText(content))
                    .setColor(resources.getColor(R.color.colorPrimaryDark))
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setContentIntent(pendingIntent);

            notification = builder.build();
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NotifyConstants.DEFAULT_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_small_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(content)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                    .setColor(resources.getColor(R.color.colorPrimaryDark))
                    .setAutoCancel(true)
                    .setSound(ringtone)
                    .setPriority(0)
                    .setOngoing(false)
                    .setContentIntent(pendingIntent)
                    .setDefaults(4);


            notification = mBuilder.build();
            // Plain assignment, so after this line the flags field holds only FLAG_AUTO_CANCEL,
            // whatever bits build() had set.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        // The tag and id together identify the notification. Posting again with the same pair
        // replaces the earlier one, and cancelling must use the same tag.
        mNotificationManager.notify("credit", notificationId, notification);
    }

    /**
     * 显示邀请成功的系统消息
     */
    public static void showInviteSuccessNotification(Context context,
                                                     Intent targetIntent,
                                                     String name,
                                                     int type,
                                                     int credit,
                                                     int notificationId) {
        // 显示邀请成功通知分析
        InviteReportUtils.reportInviteFcmShowNotification(context, type);

        // The analytics report above has already been sent, so it is recorded even when the invite
        // switch is off or no user is signed in.
        if (!isNotifyEnabled(context, 1)) {
            return;
        }

        Resources resources = context.getResources();
        // The string resource receives the name and the credit as text; a credit of 500 is filled
        // in as "500".
        String body = resources.getString(R.string.invite_notify_successful_desc,
                name, String.valueOf(credit));
        String title = resources.getString(R.string.notify_invite_successful_title);
        showNotification(context, targetIntent, notificationId, title, body);
    }

    /**
     * 如果是通知栏消息显示系统消息
     */
    public static void showNotificationIfEnabled(Context context,
                                                 Intent targetIntent,
                                                 int notificationId,
                                                 String title,
                                                 String content) {
        // Type 3 gates generic messages. When it is off, the caller's intent is never wrapped or
        // posted.
        if (!isNotifyEnabled(context, 3)) {
            return;
        }
        showNotification(context, targetIntent, notificationId, title, content);
    }

    /**
     * 显示credit加量的系统消息
     */
    public static void showCreditNotification(Context context, Intent targetIntent) {
        if (!isNotifyEnabled(context, 2)) {
            return;
        }

        // The flag and the extra action 2004 are added to the caller's own Intent object, so the
        // caller sees them too. The fixed id 2 passed below is the id cancelCreditNotification
        // removes.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        targetIntent.putExtra("key_extra_action", 2004);

        Resources resources = context.getResources();
        String body = resources.getString(R.string.credit_notify_desc);
        String title = resources.getString(R.string.credit_notify_title);
        showNotification(context, targetIntent, 2, title, body);
    }

    /**
     * No switch is checked here, so missed-call notices post whenever this method is called, even
     * for a signed-out user.
     */
    public static void showMissedCallNotification(Context context,
                                                  Intent targetIntent,
                                                  int notificationId,
                                                  String title) {
        String body = context.getString(R.string.second_number_missed_call);

        showNotification(context, targetIntent, notificationId, title, body);
    }

    public static void cancelCreditNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case nothing is cancelled.
        if (notificationManager == null) {
            return;
        }
        // Tag credit and id 2 match the post made by showCreditNotification. Other notifications
        // under the same tag keep their own ids and stay visible.
        notificationManager.cancel("credit", 2);
    }

}
