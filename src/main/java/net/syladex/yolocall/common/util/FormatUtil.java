package net.syladex.yolocall.common.util;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Credit amounts for display, grouped in thousands: 12345 gives "12,345".
 */
public class FormatUtil {

    public static String formatNumber(long number) {
        return NumberFormat.getIntegerInstance(Locale.US).format(number);
    }

    /** The credit balance and rewards, under the name the credit screens use. */
    public static String formatCredits(long credits) {
        return formatNumber(credits);
    }
}
