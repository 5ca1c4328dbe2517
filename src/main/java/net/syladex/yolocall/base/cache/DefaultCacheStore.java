/*
 * Converts objects to text and back through a fixed pipeline. put serializes, encrypts with the
 * key when asked, formats the text into one record, and writes the record to a file or to
 * preferences depending on the key prefix. get reverses this: it reads, parses into a CacheEntry,
 * decrypts when flagged and deserializes. The serializer, formatter and encryptor come from
 * CacheConfig once, at construction, and a null encryptor disables every encrypted path.
 */
package net.syladex.yolocall.base.cache;

import android.text.TextUtils;
import android.util.Base64;

import net.syladex.yolocall.base.cache.encrypt.Encryptor;
import net.syladex.yolocall.base.cache.serialize.Serializer;
import net.syladex.yolocall.base.cache.format.ValueFormatter;
import net.syladex.yolocall.base.cache.storage.FileStorage;
import net.syladex.yolocall.base.cache.storage.PreferenceStorage;

public class DefaultCacheStore implements CacheStore {
    private CacheConfig config;
    private Serializer serializer;
    private ValueFormatter formatter;
    private Encryptor encryptor;

    DefaultCacheStore(CacheConfig config) {
        this.config = config;
        this.serializer = this.config.getSerializer();
        this.formatter = this.config.getFormatter();
        this.encryptor = this.config.getEncryptor();
    }

    @Override
    public <T> boolean put(String key, T value, boolean encrypt) {

        // Keys are routed by prefix: "file_user" goes to FileStorage, "sp_token" goes to
        // preferences, and "user" throws here. Matching is plain startsWith, so "spx" also counts
        // as a preference key.
        if (TextUtils.isEmpty(key) || !(key.startsWith("file") || key.startsWith("sp"))) {
            throw new IllegalArgumentException("key cannot be empty, and must start with \"sp\" or \"file\". Please check the notes in YoloCacheConstants.java");
        }

        String serialized = serializer.serialize(value);
        // An empty serialization counts as failure, and nothing is written.
        if (TextUtils.isEmpty(serialized)) {
            return false;
        }

        if (encrypt) {
            if (encryptor == null) {
                return false;
            }
            try {
                // The key goes to the encryptor along with the text; get passes the same key when
                // decrypting.
                serialized = encryptor.encrypt(key, serialized);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        // The formatter gets the encrypt flag and the original object along with the text; an
        // empty result aborts the write.
        String format = formatter.format(encrypt, serialized, value);
        if (TextUtils.isEmpty(format)) {
            return false;
        }

        // "file" is tested before "sp". The check at the top already rejects keys that match
        // neither, so the final false is only a fallback.
        if (key.startsWith("file")) {
            return FileStorage.write(key, format);
        } else if (key.startsWith("sp")) {
            return PreferenceStorage.write(config.getContext(), key, format);
        }

        return false;
    }

    @Override
    public boolean remove(String key) {
        // Unlike put, remove does not validate the key; a key with neither prefix returns false.
        if (key.startsWith("file")) {
            return FileStorage.delete(key);
        } else if (key.startsWith("sp")) {
            return PreferenceStorage.delete(config.getContext(), key);
        }

        return false;
    }

    @Override
    public <T> T get(String key) {

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        String data = "";
        // A key with neither prefix leaves data empty, so get returns null.
        if (key.startsWith("file")) {
            data = FileStorage.read(key);
        } else if (key.startsWith("sp")) {
            data = (String) PreferenceStorage.read(config.getContext(), key);
        }

        if (TextUtils.isEmpty(data)) {
            return null;
        }
        CacheEntry entry = formatter.parse(data);
        if (entry == null) {
            return null;
        }

        String decrypt = "";
        // An encrypted entry cannot be read without an encryptor, and a decryption error also
        // yields null.
        if (entry.encrypted) {
            if (encryptor == null) {
                return null;
            }
            try {
                decrypt = encryptor.decrypt(key, entry.value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            decrypt = entry.value;
        }

        T value = null;
        try {
            // Deserialization failures are printed and yield null, so callers cannot tell a
            // corrupt entry from a missing one.
            value = serializer.deserialize(decrypt, entry);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    @Override
    public <T> T getOrDefault(String key, T defaultValue) {
        T value = this.get(key);
        // A stored value that deserializes to null also yields the default.
        return value == null ? defaultValue : value;
    }

    @Override
    public boolean contains(String key) {
        // Checks only whether the key is present in storage and does not parse or decrypt, so it
        // can be true while get returns null.
        if (key.startsWith("file")) {
            return FileStorage.exists(key);
        } else if (key.startsWith("sp")) {
            return PreferenceStorage.exists(config.getContext(), key);
        }
        return false;
    }

    /**
     * Serialize the object, not to put into storage.
     */
    public <T> String serialize(T value) {
        // Returns an empty string when the config supplied no encryptor; the output below is
        // Base64 only, not encrypted, and is not stored.
        if (encryptor == null) {
            return "";
        }
        String result = serializer.serialize(value);
        try {
            // Encodes the serializer's text as bytes in the platform default charset; deserialize
            // decodes with the same Base64 flag.
            result = Base64.encodeToString(result.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Deserialize the data string into object, not to put into storage.
     *
     * @param data the string data
     * @param tClass the type of the object to be parsed
     */
    public <T> T deserialize(String data, Class tClass) {

        if (encryptor == null) {
            return null;
        }

        String result = "";
        try {
            // Decoding errors, such as invalid Base64, return null.
            result = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        T value = null;
        try {
            // Uses the serializer's Class overload instead of a CacheEntry, since this data has no
            // stored type flag.
            value = serializer.deserialize(result, tClass);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

}
