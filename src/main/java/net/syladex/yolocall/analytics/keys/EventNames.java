/*
 * Groups analytics names under nested classes that extend Firebase Analytics' own constant holders
 * for user properties, event parameters and events. Because the nested classes inherit Firebase's
 * static fields, a caller can reach both Firebase's predefined names and the custom ones through
 * one class, for example EventConstants.WELCOME_EVENT. Other classes extend EventParamBase to add
 * their own parameter names, as WelcomeEvents does.
 */
package net.syladex.yolocall.analytics.keys;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventNames {

    /**
     * 用户属性基类
     */
    public static class UserPropertyBase extends FirebaseAnalytics.UserProperty {

    }

    /**
     * 事件固定参数基类
     */
    public static class EventParamBase extends FirebaseAnalytics.Param {

    }

    /**
     * 事件常量
     */
    public static class EventConstants extends FirebaseAnalytics.Event {

        /**
         * Every custom value begins with ud_ and uses only lowercase letters, digits and
         * underscores, which Firebase accepts in event names; Firebase allows at most 40
         * characters, and the longest here, ud_iap_buy_credits_entrance_action, has 34.
         */
        public static final String SPLASH_OPEN_EVENT = "ud_splash_open";

        public static final String AUTH_EVENT = "ud_auth";

        public static final String HOME_OPEN_EVENT = "ud_home_open";

        public static final String HOME_SHOWN_EVENT = "ud_home_shown";

        public static final String APP_PLAY_STORE_INSTALL_EVENT = "ud_app_play_store_install";

        public static final String APP_OPEN_EVENT = "ud_app_open";

        /**
         * WelcomeEvents logs all its reports under this single name and tells them apart only by
         * which parameter key the bundle carries.
         */
        public static final String WELCOME_EVENT = "ud_welcome";

        //通话结果请看弹框

        public static final String CALL_RESULT_REVIEW_EVENT = "ud_call_result_review";

        //最近通话详情

        public static final String CALL_DETAIL_EVENT = "ud_call_detail";

        //通讯录详情

        public static final String RECEIVE_CALL_DETAIL_EVENT = "ud_receive_call_detail";

        public static final String BUY_SEC_NUM_EVENT = "ud_buy_sec_num";

        //2s 专项链接 sip 时间

        public static final String SIP_CONNECT_2S_EVENT = "ud_2s_conn_sip";

        public static final String SIP_PING_2S_EVENT = "ud_2s_ping_sip";

        public static final String API_2S_EVENT = "ud_2s_api";

        public static final String CALL_RESULT_CARD_EVENT = "ud_call_result_card";

        public static final String CREDIT_900_EVENT = "ud_900_credit";

        public static final String CAT_HOME_INVITE_EVENT = "ud_cat_home_invite";

        public static final String TAB_CREDIT_INVITE_EVENT = "ud_tab_credit_invite";

        public static final String REMIND_INVITE_EVENT = "ud_remind_invite";

        public static final String INVITE_PAGE_EVENT = "ud_invite_page";

        public static final String SHARE_PAGE_EVENT = "ud_share_page";

        public static final String INSTALL_BY_INVITED_EVENT = "ud_install_by_invited";

        public static final String FCM_INVITE_REWARD_EVENT = "ud_fcm_invite_reward";

        public static final String GAME_HOME_EVENT = "ud_game_home";

        public static final String GAME_PLAY_EVENT = "ud_game_play";

        public static final String GAME_RANK_EVENT = "ud_game_rank";

        public static final String SIDEBAR_EVENT = "ud_sidebar";

        public static final String TURN_TABLE_EVENT = "ud_turn_table";

        /**
         * ud_video is also a prefix of ud_video_play and ud_video_play_detail, so filtering
         * reports by that prefix matches all three events.
         */
        public static final String VIDEO_EVENT = "ud_video";

        public static final String VIDEO_PLAY_EVENT = "ud_video_play";

        public static final String VIDEO_PLAY_DETAIL_EVENT = "ud_video_play_detail";

        public static final String IAP_BUY_CREDITS_ENTRANCE_ACTION_EVENT = "ud_iap_buy_credits_entrance_action";

        public static final String IAP_BUY_CREDITS_PAGE_EVENT = "ud_iap_buy_credits_page";

        public static final String REMOTE_PUSH_ACTION_EVENT = "ud_remote_push_action";

        public static final String AD_ACTION_EVENT = "ud_ad_action";

    }



}
