package net.syladex.yolocall.base.cache.encrypt;

/**
 * Encrypts the serialized text of the cache entries stored with encrypt = true. The storage key is
 * passed to both calls, so an entry only decrypts under the key it was written with.
 */
public interface Encryptor {

    /**
     * false when no cipher or key could be set up; CacheConfig then hands out no encryptor.
     */
    boolean isAvailable();

    String encrypt(String key, String plain) throws Exception;

    String decrypt(String key, String cipher) throws Exception;
}
