package net.syladex.yolocall.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Pattern dates in the default time zone, plus "now" in a callee's time zone. Digits are always
 * ASCII (Locale.US), as the server expects in "yyyy-MM-dd" dates.
 */
public class DateUtils2 {

    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(timeMillis);
    }

    public static String formatTime(long timeMillis, String pattern) {
        return format(timeMillis, pattern);
    }

    /** Now, in the pattern. */
    public static String format(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    public static String formatNow(String pattern) {
        return format(pattern);
    }

    /**
     * @return the time in milliseconds, or 0 for empty or unreadable text
     */
    public static long parseDate(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A "yyyy-MM-dd" date. */
    public static long parseDate(String date) {
        return parseDate(date, "yyyy-MM-dd");
    }

    /**
     * The current time in the given zone: an id such as "Asia/Kolkata", or an offset such as
     * "+05:30" or "GMT+5:30". An unknown zone gives GMT.
     */
    public static Calendar toCalendar(String timeZone) {
        String id = timeZone == null ? "GMT" : timeZone.trim();
        if (id.startsWith("+") || id.startsWith("-")) {
            id = "GMT" + id;
        }
        return Calendar.getInstance(TimeZone.getTimeZone(id));
    }

    public static Calendar parse(String timeZone) {
        return toCalendar(timeZone);
    }
}
