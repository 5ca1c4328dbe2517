package net.syladex.yolocall.base.cache.serialize;

import net.syladex.yolocall.base.cache.CacheEntry;

/**
 * Turns cached values into text and back.
 */
public interface Serializer {

    <T> String serialize(T value);

    /**
     * Reads the value with the type recorded in the entry, so a stored Long comes back a Long.
     */
    <T> T deserialize(String data, CacheEntry entry);

    <T> T deserialize(String data, Class tClass);
}
