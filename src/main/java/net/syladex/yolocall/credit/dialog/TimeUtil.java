/*
 * Converts timestamps and durations for display. One method scales any timestamp to thirteen
 * digits. The other two format millisecond or second counts as minutes:seconds and add an hours
 * field only when at least one full hour is present.
 */
package net.syladex.yolocall.credit.dialog;

import java.util.Formatter;
import java.util.Locale;

public class TimeUtil {
    /**
     * 将时间戳截断或放大为13位（毫秒）
     */
    public static long normalizeTimestamp(long timestamp) {
        // Thirteen digits is the millisecond form. Longer values keep their first 13 digits, so
        // 1234567890123456 becomes 1234567890123. Shorter values are multiplied by a power of ten,
        // so 1234567890 × 1000 gives 1234567890000. If anything throws, the input is returned
        // unchanged.
        long result = timestamp;
        try {
            String strTimestamp = String.valueOf(timestamp);
            if (strTimestamp.length() >= 13) {
                strTimestamp = strTimestamp.substring(0, 13);
                result = Long.parseLong(strTimestamp);
            } else if (strTimestamp.length() < 13) {
                result = (long) (timestamp * Math.pow(10, 13 - strTimestamp.length()));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return result;
    }

    /**
     * 将毫秒转化为xx:xx或者xx:xx:xx格式
     *
     * @return 转化后的字符串
     */
    public static String formatMillisHms(long timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        // The sub-second remainder is dropped: 3725999 ms is 3725 s and gives 1:02:05, while 65000
        // ms gives 01:05. Hours are not zero-padded.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
                seconds).toString() : formatter.format("%02d:%02d", minutes,
                seconds).toString();
    }

    /**
     * 将秒转换成xx:xx或xx:xx:xx格式的字符串
     *
     * @return 转换后的字符串
     */
    public static String formatSecondsHms(long s) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        long seconds = s % 60;
        long minutes = (s / 60) % 60;
        // Hours are not capped at 24, so 90000 s yields 25:00:00.
        long hours = s / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
                seconds).toString() : formatter.format("%02d:%02d", minutes,
                seconds).toString();
    }

}
