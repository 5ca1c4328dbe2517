/*
 * Static facade over a single CacheStore built by init, which also initialises FileStorage. Until
 * init runs, every call falls back: put, contains and remove return false, reads return null or
 * the given default, and serialize and deserialize return null. The typed getters cast the stored
 * object, so reading a key with a getter of another type throws ClassCastException.
 */
package net.syladex.yolocall.base.cache;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.syladex.yolocall.base.cache.storage.FileStorage;

public class CacheHelper {

    /**
     * Each init call replaces this with a new store.
     */
    private static CacheStore instance;

    public static void init(Context context){
        CacheConfig cacheConfig = new CacheConfig(context);
        // The DefaultCacheStore constructor takes its serializer, formatter and encryptor from
        // this config.
        instance = new DefaultCacheStore(cacheConfig);
        FileStorage.init(context);
    }

    public static <T> boolean put(String key, @NonNull T object) {
        // Defaults to storing the value unencrypted.
        return put(key, object, false);
    }

    private static <T> T getObject(String key) {
        if (instance == null) {
            return null;
        }
        return instance.get(key);
    }

    public static boolean contains(String key) {
        if (instance == null) {
            return false;
        }
        return instance.contains(key);
    }

    public static <T> boolean put(String key, @NonNull T object, boolean encrypt) {
        if (instance == null) {
            return false;
        }
        // An empty key, or one not starting with "sp" or "file", makes the store throw
        // IllegalArgumentException, and the exception passes through here.
        return instance.put(key, object, encrypt);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = (Boolean) getObject(key);
        return value == null ? defaultValue : value;
    }

    public static long getLong(String key, @Nullable long defaultValue) {
        Long value = (Long) getObject(key);
        return value == null ? defaultValue : value;
    }

    public static int getInt(String key, @NonNull int defaultValue) {
        Integer value = (Integer) getObject(key);
        return value == null ? defaultValue : value;
    }

    public static String getString(String key, @NonNull String defaultValue) {
        String value = (String) getObject(key);
        // An empty string and the literal text "null" also count as missing; for example, a stored
        // "null" with default "en" returns "en".
        return TextUtils.isEmpty(value) || "null".equals(value) ? defaultValue : value;
    }

    public static Double getDouble(String key, @NonNull double defaultValue) {
        Double value = (Double) getObject(key);
        // The default is boxed, so the returned Double is never null.
        return value == null ? defaultValue : value;
    }

    public static Float getFloat(String key, @NonNull float defaultValue) {
        Float value = (Float) getObject(key);
        return value == null ? defaultValue : value;
    }

    public static <T> T getOrDefault(String key, T defaultValue) {
        if (instance == null) {
            return defaultValue;
        }
        return instance.getOrDefault(key, defaultValue);
    }

    public static boolean remove(String key) {
        if (instance == null) {
            return false;
        }
        return instance.remove(key);
    }

    public static <T> String serialize(T value){
        // Returns null before init, since a null instance fails the instanceof check.
        if(!(instance instanceof DefaultCacheStore)){
            return null;
        }else{
            return ((DefaultCacheStore) instance).serialize(value);
        }
    }

    public static <T> T deserialize(String data, Class tClass){
        if(!(instance instanceof DefaultCacheStore)){
            return null;
        }else{
            return ((DefaultCacheStore) instance).deserialize(data,tClass);
        }
    }
}
