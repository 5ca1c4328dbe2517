/*
 * Supplies the cache key that CloudConfigManager.getConfig passes to its deserialize fallback.
 */
package net.syladex.yolocall.cloud.update;

public class CacheKeyProvider {
    public String getCacheKey() {
        return "";
    }
}
