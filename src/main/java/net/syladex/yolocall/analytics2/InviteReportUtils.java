/*
 * Reports invite, share and invited-install reward events. Every method builds a new Bundle with
 * an "action" entry holding one of the string constants declared here, then adds any counts,
 * flags, sources or channels. It logs the bundle through AnalyticsUtils.logEventWithBundle, under
 * either a caller-supplied event name or one of ud_invite_page, ud_share_page,
 * ud_fcm_invite_reward and ud_install_by_invited. The nested key classes repeat the same "action"
 * key string, so the action lands under one bundle key whichever class a method uses. No method
 * checks its context or strings for null, and nothing is stored between calls.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames;

/**
 * 邀请、分享相关的埋点工具类
 */

public class InviteReportUtils {

    private static final String TAG = "InviteReportUtils";

    public static class InviteKeys extends EventNames.EventParamBase {
        public static final String IS_INVITE_KEY = "is_invite";
        public static final String ACTION_KEY = "action";
    }


    /**
     * These keys, like the ones in the next three classes, are package-private, so only code in
     * this package can name them directly.
     */
    public static class InviteCountKeys extends EventNames.EventParamBase {
        static final String ACTION_KEY = "action";
        static final String INVITE_COUNT_KEY = "invite_count";
    }

    public static class RewardKeys extends EventNames.EventParamBase {
        static final String ACTION_KEY = "action";
        static final String CAN_REWARD_KEY = "can_reward";
        static final String REQUEST_ERROR_KEY = "request_error";
    }

    public static class InviteActionKeys extends EventNames.EventParamBase {
        static final String ACTION_KEY = "action";
    }

    public static class InviteShareKeys extends EventNames.EventParamBase {
        static final String ACTION_KEY = "action";
        static final String SHOW_SOURCE_KEY = "show_source";
        static final String CLICK_CHANNEL_KEY = "click_channel";
        static final String INVITE_RECORD_COUNT_KEY = "invite_record_count";
    }


    /**
     * The show and click values are private, so outside callers reach them only through the report
     * methods. The values below are public and not final, so reassigning one anywhere changes the
     * action string of every later event that uses it.
     */
    private static String SHOW_ACTION = "show";
    private static String CLICK_ACTION = "click";

    /**
     * OPEN through CLICK_REWARD are the action values sent with ud_install_by_invited; the notify,
     * dialog and check values below go with ud_fcm_invite_reward.
     */
    public static String OPEN_ACTION = "open";
    public static String REQUEST_REWARD_ACTION = "request_reward";
    public static String SUCCESS_REWARD_ACTION = "success_reward";
    public static String FAILED_REWARD_ACTION = "failed_reward";
    public static String SHOW_REWARD_ACTION = "show_reward";
    public static String CLICK_REWARD_ACTION = "click_reward";

    public static String SHOW_NOTIFY_ACTION = "show_notify";
    public static String SHOW_DIALOG_ACTION = "show_dialog";

    public static String CHECK_ACTION = "check";

    /**
     * 邀请、分享相关操作
     * 需要带有一个标识是否是邀请、分享为标识
     */
    public static void reportInviteClickWithFlag(Context context, String eventName, String actionKey, String flagKey, boolean flag) {
        // The caller supplies the event name and both key names. The flag is logged as 1 for true
        // and 0 for false next to the fixed click action; for example, flag true gives {flagKey:
        // 1, actionKey: "click"}.
        Bundle params = new Bundle();
        params.putInt(flagKey, flag ? 1 : 0);
        params.putString(actionKey, CLICK_ACTION);
        AnalyticsUtils.logEventWithBundle(context, eventName, params);
    }

    public static void reportInviteShowWithFlag(Context context, String eventName, String actionKey, String flagKey, boolean flag) {
        // Same bundle shape as reportInviteClickWithFlag, with "show" as the action value.
        Bundle params = new Bundle();
        params.putInt(flagKey, flag ? 1 : 0);
        params.putString(actionKey, SHOW_ACTION);
        AnalyticsUtils.logEventWithBundle(context, eventName, params);
    }

    /**
     * 邀请统计
     */

    public static void reportInvitePage(Context context, String showSource){
        // The show source is stored as given, null included, with action "show";
        // reportInvitePageClick logs the matching click under the same event name.
        Bundle params = new Bundle();
        params.putString(InviteShareKeys.SHOW_SOURCE_KEY, showSource);
        params.putString(InviteShareKeys.ACTION_KEY, SHOW_ACTION);
        AnalyticsUtils.logEventWithBundle(context, "ud_invite_page", params);
    }

    public static void reportSharePage(Context context, String showSource){
        Bundle params = new Bundle();
        params.putString(InviteShareKeys.SHOW_SOURCE_KEY, showSource);
        params.putString(InviteShareKeys.ACTION_KEY, SHOW_ACTION);
        AnalyticsUtils.logEventWithBundle(context, "ud_share_page", params);
    }

    public static void reportInviteClick(Context context, String eventName){
        // The event name comes from the caller, and the bundle holds only action "click" under the
        // shared "action" key.
        Bundle params = new Bundle();
        params.putString(InviteActionKeys.ACTION_KEY, CLICK_ACTION);
        AnalyticsUtils.logEventWithBundle(context, eventName, params);
    }

    public static void reportInviteShow(Context context, String eventName){
        Bundle params = new Bundle();
        params.putString(InviteActionKeys.ACTION_KEY, SHOW_ACTION);
        AnalyticsUtils.logEventWithBundle(context, eventName, params);
    }

    public static void reportInviteFcmCheck(Context context, int inviteCount){
        // The three ud_fcm_invite_reward reports differ only in their action (check, show_dialog
        // or show_notify), and each carries the invite count as an int.
        Bundle params = new Bundle();
        params.putString(InviteCountKeys.ACTION_KEY, CHECK_ACTION);
        params.putInt(InviteCountKeys.INVITE_COUNT_KEY, inviteCount);
        AnalyticsUtils.logEventWithBundle(context, "ud_fcm_invite_reward", params);
    }

    public static void reportInviteFcmShowWindow(Context context, int inviteCount){
        Bundle params = new Bundle();
        params.putString(InviteCountKeys.ACTION_KEY, SHOW_DIALOG_ACTION);
        params.putInt(InviteCountKeys.INVITE_COUNT_KEY, inviteCount);
        AnalyticsUtils.logEventWithBundle(context, "ud_fcm_invite_reward", params);
    }

    public static void reportInviteFcmShowNotification(Context context, int inviteCount){
        Bundle params = new Bundle();
        params.putString(InviteCountKeys.ACTION_KEY, SHOW_NOTIFY_ACTION);
        params.putInt(InviteCountKeys.INVITE_COUNT_KEY, inviteCount);
        AnalyticsUtils.logEventWithBundle(context, "ud_fcm_invite_reward", params);
    }

    public static void reportInstallOpen(Context context, boolean canReward){
        Bundle params = new Bundle();
        params.putString(RewardKeys.ACTION_KEY, OPEN_ACTION);
        // canReward is logged as 1 or 0; for example, true gives can_reward=1 next to action
        // "open".
        params.putInt(RewardKeys.CAN_REWARD_KEY, canReward ? 1: 0);
        AnalyticsUtils.logEventWithBundle(context, "ud_install_by_invited", params);
    }

    public static void reportInstallRequestReward(Context context){
        Bundle params = new Bundle();
        params.putString(RewardKeys.ACTION_KEY, REQUEST_REWARD_ACTION);
        AnalyticsUtils.logEventWithBundle(context, "ud_install_by_invited", params);
    }

    public static void reportInstallRewardFailed(Context context, int requestError){
        // requestError is logged as given next to action failed_reward. The request, success,
        // shown and click reports around it carry only their action.
        Bundle params = new Bundle();
        params.putString(RewardKeys.ACTION_KEY, FAILED_REWARD_ACTION);
        params.putInt(RewardKeys.REQUEST_ERROR_KEY, requestError);
        AnalyticsUtils.logEventWithBundle(context, "ud_install_by_invited", params);
    }

    public static void reportInstallRewardSuccess(Context context){
        Bundle params = new Bundle();
        params.putString(RewardKeys.ACTION_KEY, SUCCESS_REWARD_ACTION);
        AnalyticsUtils.logEventWithBundle(context, "ud_install_by_invited", params);
    }

    public static void reportInstallRewardShown(Context context){
        Bundle params = new Bundle();
        params.putString(RewardKeys.ACTION_KEY, SHOW_REWARD_ACTION);
        AnalyticsUtils.logEventWithBundle(context, "ud_install_by_invited", params);
    }

    public static void reportInstallRewardClick(Context context){
        Bundle params = new Bundle();
        params.putString(RewardKeys.ACTION_KEY, CLICK_REWARD_ACTION);
        AnalyticsUtils.logEventWithBundle(context, "ud_install_by_invited", params);
    }

    public static void reportInvitePageClick(Context context, String showSource, int inviteRecordCount, String clickChannel){
        // Adds the record count and click channel to the same source and action keys that
        // reportInvitePage uses, so page shows and clicks share one event name and differ by their
        // action value.
        Bundle params = new Bundle();
        params.putString(InviteShareKeys.SHOW_SOURCE_KEY, showSource);
        params.putString(InviteShareKeys.ACTION_KEY, CLICK_ACTION);
        params.putInt(InviteShareKeys.INVITE_RECORD_COUNT_KEY, inviteRecordCount);
        params.putString(InviteShareKeys.CLICK_CHANNEL_KEY, clickChannel);
        AnalyticsUtils.logEventWithBundle(context, "ud_invite_page", params);
    }

    public static void reportShareClick(Context context, String showSource, String clickChannel){
        // Same layout as reportInvitePageClick, but logged as ud_share_page and without a record
        // count.
        Bundle params = new Bundle();
        params.putString(InviteShareKeys.SHOW_SOURCE_KEY, showSource);
        params.putString(InviteShareKeys.ACTION_KEY, CLICK_ACTION);
        params.putString(InviteShareKeys.CLICK_CHANNEL_KEY, clickChannel);
        AnalyticsUtils.logEventWithBundle(context, "ud_share_page", params);
    }
}
