/*
 * Holds the key strings under which the invite feature stores values through CacheHelper. All of
 * them share the prefix "sp_key_invite_" except the three friend-count names.
 */
package net.syladex.yolocall.invite;

public class InviteCacheKeys {
    public static final String currentCountCredits = "sp_key_invite_current_count_credits";
    public static final String currentCountUsers = "sp_key_invite_current_count_users";

    public static final String currentInfoResponse = "sp_key_invite_current_info_response";
    public static final String currentConfigResponse = "sp_key_invite_current_config_response";
    public static final String lastRequestConfigTs = "sp_key_invite_last_request_config_ts";

    /**
     * Read by InviteHelper.isInstallRewardFinished and set to true once a redemption result is
     * treated as final.
     */
    public static final String installRewardInvitedFinish = "sp_key_invite_install_reward_invited_finish";

    public static final String invite3Friends = "invite_3_friends";
    public static final String invite5Friends = "invite_5_friends";
    public static final String invite10Friends = "invite_10_friends";

    /**
     * Flag keys are built by prefixing the friend-count name, so invite3FriendsFlag is
     * "sp_key_invite_" + "invite_3_friends" = "sp_key_invite_invite_3_friends".
     */
    public static final String invite3FriendsFlag = "sp_key_invite_" + invite3Friends;
    public static final String invite5FriendsFlag = "sp_key_invite_" + invite5Friends;
    public static final String invite10FriendsFlag = "sp_key_invite_" + invite10Friends;

    public static final String installByInviteCode = "sp_key_invite_install_by_invite_code";

    public static final String inviteRemainLastShowTs = "sp_key_invite_invite_remain_last_show_ts";
    public static final String invitePageLastShowTs = "sp_key_invite_invite_page_last_show_ts";

}
