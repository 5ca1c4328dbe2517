package net.syladex.yolocall.base.cache;

/**
 * In DefaultCacheStore the key prefix selects the backend: "file" keys go to file storage and "sp"
 * keys go to preferences.
 */
public interface CacheStore {
    /**
     * Save the object, encrypting it first if asked.
     *
     * @param key     the key of the object
     * @param value   the object will be cached
     * @param encrypt whether to encrypt the object
     * @return true: success, false: otherwise
     */
    <T> boolean put(String key, T value, boolean encrypt);

    /**
     * Remove the object at the special key.
     *
     * @param key the key of the object to be removed
     * @return true: success, false: otherwise
     */
    boolean remove(String key);

    /**
     * Get the object form persistence storage.
     *
     * @param key the key of the object
     * @param <T> the type of the object, will be auto boxed
     * @return the object or null
     */
    <T> T get(String key);

    /**
     * Get the object form persistence storage.
     *
     * @param key          the key of the object
     * @param defaultValue the default object
     * @param <T>          the type of the object, will be auto boxed
     * @return the object or defaultValue
     */
    <T> T getOrDefault(String key, T defaultValue);

    /**
     * Check if the persistence storage contains the special key
     *
     * @param key the key to be checked
     * @return true: contain, false: otherwise
     */
    boolean contains(String key);
}
