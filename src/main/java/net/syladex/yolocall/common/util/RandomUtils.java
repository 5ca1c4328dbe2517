package net.syladex.yolocall.common.util;

import java.security.SecureRandom;

/**
 * Random ids.
 */
public class RandomUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Lower-case hex digits, the form DeviceUtils accepts for a stored device id.
     */
    public static String randomString(int length) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = HEX[RANDOM.nextInt(HEX.length)];
        }
        return new String(out);
    }
}
