/*
 * Builds analytics events for the credit-purchase flow: one event records an entry point being
 * used, the other records an action on the purchase page along with a product id and a result
 * code. Each report method fills an android Bundle with int or String values under the ud_iap_
 * keys declared here and hands it to AnalyticsUtils.logEventWithBundle. The integer constant
 * groups supply the values callers pass in. Both events are skipped entirely when the context is
 * null.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames;

/**
 * 跳转商城的入口入口点击
 * 商城页面操作
 */

public class BuyCreditsReportUtils {

    public static class BuyCreditsEntranceKeys extends EventNames.EventParamBase {
        public static final String ENTRANCE_NAME_KEY = "ud_iap_buy_credits_entrance_name";
        public static final String ENTRANCE_ACTION_TYPE_KEY = "ud_iap_buy_credits_entrance_action_type";
    }

    public static class BuyCreditsPageKeys extends EventNames.EventParamBase {
        public static final String PAGE_ACTION_KEY = "ud_iap_buy_credits_page_action";
        public static final String PAGE_SKU_ID_KEY = "ud_iap_buy_credits_page_sku_id";
        public static final String PAGE_RESULT_CODE_KEY = "ud_iap_buy_credits_page_result_code";
    }


    /**
     * Values for the entranceName argument; reportCreditsEntranceAction does not check them, so
     * any int is logged as given.
     */
    public static class BuyCreditsEntranceNames {
        public static final int ENTRANCE_NAME_0 = 0;
        public static final int ENTRANCE_NAME_1 = 1;
        public static final int ENTRANCE_NAME_2 = 2;
        public static final int ENTRANCE_NAME_3 = 3;
        public static final int ENTRANCE_NAME_4 = 4;
    }

    public static class BuyCreditsActionTypes {
        public static final int ACTION_TYPE_0 = 0;
        public static final int ACTION_TYPE_1 = 1;
    }

    /**
     * Values for the pageAction argument of both page reports; nothing here limits pageAction to
     * this set.
     */
    public static class BuyCreditsPageActions {
        public static final int PAGE_ACTION_NONE = 0;
        public static final int PAGE_ACTION_1 = 1;
        public static final int PAGE_ACTION_2 = 2;
        public static final int PAGE_ACTION_3 = 3;
        public static final int PAGE_ACTION_4 = 4;
        public static final int PAGE_ACTION_5 = 5;
        public static final int PAGE_ACTION_6 = 6;
        public static final int PAGE_ACTION_7 = 7;
    }

    /**
     * Both values go into the bundle as ints exactly as passed, with no range check, under the two
     * entrance keys.
     */
    public static void reportCreditsEntranceAction(Context context, int entranceName, int actionType) {
        if (context == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt(BuyCreditsEntranceKeys.ENTRANCE_NAME_KEY, entranceName);
        params.putInt(BuyCreditsEntranceKeys.ENTRANCE_ACTION_TYPE_KEY, actionType);
        AnalyticsUtils.logEventWithBundle(context, "ud_iap_buy_credits_entrance_action", params);
    }

    public static void reportCreditsPage(Context context, int pageAction, String skuId) {
        // Passes the fixed value -12345 as the result code, so every page event carries all three
        // keys; the two page reports differ only in that value.
        reportCreditsPageResult(context, pageAction, skuId, -12345);
    }

    public static void reportCreditsPageResult(Context context, int pageAction, String skuId, int resultCode) {
        if (context == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putInt(BuyCreditsPageKeys.PAGE_ACTION_KEY, pageAction);
        // skuId may be null, because Bundle.putString accepts a null value and stores it under the
        // key.
        params.putString(BuyCreditsPageKeys.PAGE_SKU_ID_KEY, skuId);
        params.putInt(BuyCreditsPageKeys.PAGE_RESULT_CODE_KEY, resultCode);
        AnalyticsUtils.logEventWithBundle(context, "ud_iap_buy_credits_page", params);
    }
}
