package net.syladex.yolocall.config.crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>Description: Signs a request body for the authorization header: the lowercase hex of
 * HMAC-SHA256 over the body's UTF-8 bytes, keyed with the given key's UTF-8 bytes. </p>
 */
public class EncryptUtils {

    /**
     * @return the 64-character hex digest, or "" when either argument is null or signing fails,
     * in which case ApiClient sends no header.
     */
    public static String encrypt(String data, String key) {
        if (data == null || key == null) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
