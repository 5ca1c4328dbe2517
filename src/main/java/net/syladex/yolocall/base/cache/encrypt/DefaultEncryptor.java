/*
 * Sets up its key once in the constructor and reports through isAvailable whether that worked.
 * encrypt and decrypt share only that key and build a new Cipher on each call. decrypt reverses
 * encrypt's layout, taking the IV from the first 12 bytes.
 */
package net.syladex.yolocall.base.cache.encrypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.syladex.yolocall.base.cache.StorageKeys;

/**
 * AES-GCM with a 256-bit key that the app generates on its first run and keeps in its own private
 * preferences. Each value gets a fresh 12-byte IV, written in front of the cipher text, and the
 * storage key is bound in as associated data. The result is Base64 text.
 */
public class DefaultEncryptor implements Encryptor {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String KEY_NAME = "aes_key";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final SecureRandom random = new SecureRandom();
    private SecretKey secretKey;

    public DefaultEncryptor(Context context) {
        try {
            // Checks that the platform offers the transformation; if this check or the key setup
            // throws, secretKey stays null and isAvailable returns false.
            Cipher.getInstance(TRANSFORMATION);
            secretKey = loadOrCreateKey(context);
        } catch (Exception e) {
            e.printStackTrace();
            secretKey = null;
        }
    }

    private static SecretKey loadOrCreateKey(Context context) throws Exception {
        // The key lives in private preferences under a prefixed file name, stored as Base64
        // without line breaks.
        SharedPreferences prefs = context.getSharedPreferences(StorageKeys.prefixKey("crypto"), Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_NAME, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        // commit() writes synchronously and reports success. On failure the method throws rather
        // than return a key that would not survive a restart, which would leave entries encrypted
        // with it unreadable.
        if (!prefs.edit().putString(KEY_NAME, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit()) {
            throw new IllegalStateException("the cache key could not be saved");
        }
        return key;
    }

    @Override
    public boolean isAvailable() {
        return secretKey != null;
    }

    @Override
    public String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        // A new Cipher on each call, so calls share no cipher state.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(TAG_BITS, iv));
        // The storage key is authenticated but not encrypted; decrypt must pass the same key, or
        // doFinal fails.
        cipher.updateAAD(key.getBytes(StandardCharsets.UTF_8));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // Example: a 5-byte plain text gives 21 sealed bytes (5 bytes of cipher text plus a
        // 16-byte tag), then 33 bytes with the IV, which become 44 Base64 characters.
        byte[] out = new byte[IV_LENGTH + sealed.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String key, String cipherText) throws Exception {
        byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is read from the first 12 bytes. The rest is cipher text plus tag, and doFinal
        // throws if the tag or the associated key does not match.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
        cipher.updateAAD(key.getBytes(StandardCharsets.UTF_8));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
