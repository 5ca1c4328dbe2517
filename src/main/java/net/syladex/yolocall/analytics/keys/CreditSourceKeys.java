/*
 * Collects fixed lowercase labels as public static final String fields of the nested CreditSources
 * class, so callers share one constant instead of repeating a literal; the outer class only groups
 * them.
 */
package net.syladex.yolocall.analytics.keys;

public class CreditSourceKeys {

    public static class CreditSources {

        public static final String SIDEBAR_SOURCE = "sidebar";

        public static final String CREDIT_CAT_HOME_SOURCE = "credit_cat_home";

        public static final String CREDIT_TAB_SOURCE = "credit_tab";

        public static final String CREDIT_RESULT_SOURCE = "credit_result";

        /**
         * Holds the same string as CREDIT_RESULT_SOURCE, so values logged through either constant
         * are identical.
         */
        public static final String CREDIT_RESULT_ALT_SOURCE = "credit_result";

        public static final String CONTACT_DETAIL_SOURCE = "contact_detail";

        public static final String CONTACT_LIST_SOURCE = "contact_list";

        public static final String INVITE_SUCCESS_DIALOG_SOURCE = "invite_success_dialog";

        public static final String PROMO_CODE_SOURCE = "promo_code";

        public static final String CHRISTMAS_SOURCE = "christmas";

        public static final String INSTALL_REWARD_SOURCE = "install_reward";

        public static final String INVITE_REMIND_SOURCE = "invite_remind";

        public static final String VIDEO_EVENT_SOURCE = "video_event";
    }

}
