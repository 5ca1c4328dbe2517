package net.syladex.yolocall.base.cache.storage;

import android.content.Context;
import android.content.SharedPreferences;

import net.syladex.yolocall.base.cache.StorageKeys;

/**
 * The "sp" half of the cache: a private preferences file of its own, kept apart from the default
 * one other code uses. Writes commit at once so the result can be returned.
 */
public class PreferenceStorage {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(StorageKeys.COMMON_STORAGE, Context.MODE_PRIVATE);
    }

    public static boolean write(Context context, String key, String data) {
        return prefs(context).edit().putString(key, data).commit();
    }

    /**
     * @return the stored text, or null when the key is absent
     */
    public static Object read(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static boolean delete(Context context, String key) {
        return prefs(context).edit().remove(key).commit();
    }

    public static boolean exists(Context context, String key) {
        return prefs(context).contains(key);
    }
}
