/*
 * Gathers the cache key strings for credit state in one place so that writers and readers use
 * identical keys; each one starts with sp_key_credit_ and so meets CacheHelper's prefix rule.
 */
package net.syladex.yolocall.purchase.credit;

/**
 * Cache keys of the credit state. CacheHelper keeps only keys that start with "sp" or "file".
 */
public class CreditPrefKeys {

    /**
     * Renaming any of these values orphans the data already saved under the old key.
     */
    public static final String creditInfoKey = "sp_key_credit_credit_info";
    public static final String addCreditKey = "sp_key_credit_add_credit";
    public static final String nextPlayCreditTsKey = "sp_key_credit_next_play_credit_ts";
    public static final String nextCleanCreditTsKey = "sp_key_credit_next_clean_credit_ts";
    public static final String totalPlayCreditTsKey = "sp_key_credit_total_play_credit_ts";
    public static final String totalCleanCreditTsKey = "sp_key_credit_total_clean_credit_ts";
    public static final String currentFeedDateTsKey = "sp_key_credit_current_feed_date_ts";
    public static final String currentVideoCacheKey = "sp_key_credit_current_video_cache";
    public static final String newShowRegisterPageKey = "sp_key_credit_new_show_register_page";
}
