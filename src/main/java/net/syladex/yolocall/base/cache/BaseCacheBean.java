package net.syladex.yolocall.base.cache;

/**
 * Base of the beans kept whole in CacheHelper, such as the cloud configuration. The serializer
 * stores their fields as JSON, so a subclass needs no more than plain fields.
 */
public class BaseCacheBean {
}
