/*
 * Storage key constants; prefixKey prepends PREFIX, so prefixKey("user") returns
 * "base_storage_user", and COMMON_STORAGE is "base_storage_common".
 */
package net.syladex.yolocall.base.cache;

public class StorageKeys {
    public final static String PREFIX = "base_storage_";

    public static String prefixKey(String key){
        return PREFIX + key;
    }

    public static final String COMMON_STORAGE = PREFIX + "common";

    //图片缓存内容
    public static String COMMON_IMG_CACHE_KEY = "sp_key_common_img_cache_";
}
