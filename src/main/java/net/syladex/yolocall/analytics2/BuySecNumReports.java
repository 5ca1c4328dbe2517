/*
 * Logs second-number purchase operations to Firebase as event ud_buy_sec_num. Each event records
 * an action code, the target set, the new number and the region code. reportBuySecNumWithType adds
 * an int set level. Both methods return silently when context is null.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames.EventParamBase;

public class BuySecNumReports {
    public static final int ACTION_BUY = 1;
    public static final int ACTION_CHANGE = 2;
    public static final int ACTION_RELEASE = 3;
    public static final int ACTION_RENEW = 4;

    public static class BuySecNumKeys extends EventParamBase{

        /**
         * 操作类型，int，1 购买 2 换号 3 释放 4 续费
         */
        public static final String KEY_BUY_SEC_ACTION = "ud_buy_sec_num_action";

        /**
         * 操作的目标号码，String
         */
        public static final String KEY_BUY_SEC_SET = "ud_buy_sec_num_set";

        /**
         * 号码的 Set 等级，int，见 {@link SetType}
         */
        public static final String KEY_BUY_SEC_SET_TYPE = "ud_buy_sec_num_set_type";

        /**
         * 操作的新号码，String
         */
        public static final String KEY_BUY_SEC_NUMBER = "ud_buy_sec_num_number";

        /**
         * 客户端所在国家，String，区号
         */
        public static final String KEY_BUY_SEC_REGION_CODE = "ud_buy_sec_num_region_code";
    }

    /**
     * Set levels 0 through 5 for the set-type key. Neither method checks that a passed setType
     * falls in this range.
     */
    public static class SetType{
        public static final int SET_TYPE_0 = 0;
        public static final int SET_TYPE_1 = 1;
        public static final int SET_TYPE_2 = 2;
        public static final int SET_TYPE_3 = 3;
        public static final int SET_TYPE_4 = 4;
        public static final int SET_TYPE_5 = 5;
    }

    public static void reportBuySecNum(Context context, int action, String set,
                                       String number, String regionCode) {
        if(context == null){
            return;
        }

        Bundle bundle = new Bundle();

        // action is stored as given; nothing restricts it to the four ACTION_ constants above.
        bundle.putInt(BuySecNumKeys.KEY_BUY_SEC_ACTION, action);
        bundle.putString(BuySecNumKeys.KEY_BUY_SEC_SET, set);
        bundle.putString(BuySecNumKeys.KEY_BUY_SEC_NUMBER, number);
        bundle.putString(BuySecNumKeys.KEY_BUY_SEC_REGION_CODE, regionCode);

        AnalyticsUtils.logEventWithBundle(context, "ud_buy_sec_num", bundle);
    }

    /**
     * Builds the same bundle as reportBuySecNum plus the set level. For example, action
     * ACTION_RENEW with setType SET_TYPE_2 logs ud_buy_sec_num_action=4 and
     * ud_buy_sec_num_set_type=2.
     */
    public static void reportBuySecNumWithType(Context context, int action, String set, int setType,
                                       String number, String regionCode) {
        if(context == null){
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putInt(BuySecNumKeys.KEY_BUY_SEC_ACTION, action);
        bundle.putString(BuySecNumKeys.KEY_BUY_SEC_SET, set);
        bundle.putInt(BuySecNumKeys.KEY_BUY_SEC_SET_TYPE, setType);
        bundle.putString(BuySecNumKeys.KEY_BUY_SEC_NUMBER, number);
        bundle.putString(BuySecNumKeys.KEY_BUY_SEC_REGION_CODE, regionCode);

        AnalyticsUtils.logEventWithBundle(context, "ud_buy_sec_num", bundle);
    }
}
