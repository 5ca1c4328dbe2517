/*
 * String keys for fields of an FCM data payload, shared by the fromMessage parsers and by the
 * handlers that read the payload directly; NumberMsgHandler also reuses the msg keys as Intent
 * extra names.
 */
package net.syladex.yolocall.fcm;

public class FcmKeys {

    public static final String titleKey = "key_fcm_title";
    public static final String descKey = "key_fcm_desc";

    public static final String activityBtnKey = "key_fcm_activity_btn";
    public static final String activityUrlKey = "key_fcm_activity_url";
    public static final String activityOpenInappKey = "key_fcm_activity_open_inapp";
    public static final String activityOpenImgKey = "key_fcm_activity_open_img";

    public static final String inviteCreditKey = "key_fcm_invite_credit";
    public static final String inviteUserKey = "key_fcm_invite_user";
    public static final String inviteCountKey = "key_fcm_invite_count";

    public static final String msgFromKey = "key_fcm_msg_from";
    public static final String msgToKey = "key_fcm_msg_to";

    /**
     * No payload read here uses this key; only NumberMsgHandler uses it, as the extra name for the
     * bean's direction.
     */
    public static final String msgDirectionKey = "key_fcm_msg_direction";

    public static final String msgUuidKey = "key_fcm_msg_uuid";
}
