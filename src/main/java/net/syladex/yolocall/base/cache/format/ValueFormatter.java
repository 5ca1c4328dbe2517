package net.syladex.yolocall.base.cache.format;

import net.syladex.yolocall.base.cache.CacheEntry;

/**
 * Wraps serialized text with what is needed to read it back: the encrypted flag and the types.
 */
public interface ValueFormatter {

    <T> String format(boolean encrypted, String serialized, T value);

    /**
     * @return the entry, or null when the text is not in this format or names an unknown class
     */
    CacheEntry parse(String raw);
}
