/*
 * Shared keys and values for the purchase flow: intent extra names, cache keys for when the remind
 * dialog and purchase page were last shown and for the next ad show time, and one minute in
 * milliseconds.
 */
package net.syladex.yolocall.purchase;

public class PurchaseConstants {
    public static final int PURCHASE_TYPE_ONE = 1;
    public static final int PURCHASE_TYPE_TWO = 2;

    public static final String EXTRA_PURCHASE_RESULT = "purchase_result";

    public static final String EXTRA_PURCHASE_RESULT_SKU_ID = "purchase_result_skuid";

    public static final String EXTRA_PURCHASE_RESULT_CREDIT = "purchase_result_credit";

    public static final String KEY_REMIND_LAST_SHOW_TS = "sp_key_purchase_purchase_remain_last_show_ts";

    public static final String KEY_PAGE_LAST_SHOW_TS = "sp_key_purchase_purchase_page_last_show_ts";

    /**
     * 广告下次显示点
     */
    public static final String KEY_AD_NEXT_SHOW_TS = "sp_key_purchase_next_ad_show_ad_ts";

    /**
     * 一分钟的毫秒数
     */
    public static final long AD_INTERVAL_MS = 60 * 1000L;


}
