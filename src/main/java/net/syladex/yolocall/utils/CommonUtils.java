package net.syladex.yolocall.utils;

import java.util.Date;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.BuildConfig;

public class CommonUtils {

    private static final String FEATURE_USED_KEY = "sp_key_common_feature_used_";

    /** Whether this start is the first one of the installed version, read by init. */
    private static boolean firstStartOfVersion;

    /**
     * Home calls this on creation, before the start-up prompts are chosen and marked.
     */
    public static void init() {
        firstStartOfVersion = isFeatureEnabled(BuildConfig.VERSION_CODE);
    }

    /**
     * The per-version one-time flag: true until markFeatureUsed is called for that version code.
     */
    public static boolean isFeatureEnabled(int versionCode) {
        return !CacheHelper.getBoolean(FEATURE_USED_KEY + versionCode, false);
    }

    public static void markFeatureUsed(int versionCode) {
        CacheHelper.put(FEATURE_USED_KEY + versionCode, true);
    }

    /**
     * Reminder pop-ups stay away on the first start of a version.
     */
    public static boolean shouldSuppressPopup() {
        return firstStartOfVersion;
    }

    public static boolean isPurchaseRemindDisabled() {
        return shouldSuppressPopup();
    }

    /**
     * Null counts as expired. Otherwise the timestamp is expired once more than 1000 ms have
     * passed.
     */
    public static boolean isExpired(Long timestamp){
        if(null == timestamp){
            return true;
        }

        if(new Date().getTime() - timestamp > 1000){
            return true;
        }

        return false;
    }

    /**
     * Both arguments must be non-null. Lowercasing uses the default locale.
     */
    public static boolean isSameIgnoreCase(String str1,String str2){
        String temp1 = str1.toLowerCase();
        String temp2 = str2.toLowerCase();

        if(temp1.equals(temp2)){
            return true;
        }

        return false;
    }
}
