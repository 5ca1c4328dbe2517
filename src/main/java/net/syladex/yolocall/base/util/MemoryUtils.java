package net.syladex.yolocall.base.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.os.Build;
import android.text.format.Formatter;

import androidx.annotation.NonNull;

/**
 * desc   : 关于内存的相关信息获取工具类
 */
public class MemoryUtils {

    /**
     * 1024^3 is 1,073,741,824, which fits in int before widening to long.
     */
    private static final long ONE_GIGABYTE = 1024 * 1024 * 1024;

    /**
     * 获取每个应用所分配到的固定内存量大小
     *
     * @param context {@link Context}
     * @return 类型：MB
     */
    public static int getMemoryClass(@NonNull final Context context) {
        // The per-app heap limit in MB, or -1 when the service is unavailable.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            return activityManager.getMemoryClass();
        }
        return -1;

    }

    /**
     * 获取内存状态信息
     *
     * @param context {@link Context}
     * @return {@link MemoryInfo}
     */
    public static MemoryInfo getMemoryInfo(@NonNull final Context context) {
        // Stays null when ActivityManager is unavailable, so callers must check the result.
        MemoryInfo memoryInfo = null;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            memoryInfo = new MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
        }
        return memoryInfo;
    }

    /**
     * The memory status. If we are on a low memory condition.
     *
     * @param context {@link Context}
     * @return true：低内存、false：非低内存
     */
    public static boolean isLowMemory(@NonNull final Context context) {
        boolean lowMemory = false;

        MemoryInfo memoryInfo = getMemoryInfo(context);
        if (memoryInfo != null) {
            lowMemory = memoryInfo.lowMemory;
        }

        return lowMemory;
    }

    /**
     * 判断当前可用内存空间是否不大于1G
     *
     * @param context {@link Context}
     * @return true：不大于1G、false：大于1G
     */
    public static boolean isAvailMemoryLow(@NonNull final Context context) {
        boolean available = false;

        MemoryInfo memInfo = getMemoryInfo(context);
        // availMem is in bytes and compared with exactly 1 GiB; an equal value counts as low.
        if (memInfo.availMem <= ONE_GIGABYTE) {
            available = true;
        }
        return available;
    }

    /**
     * 当前可用内存空间
     *
     * @param context {@link Context}
     * @param memInfo {@link MemoryInfo}
     * @return 实际单位
     */
    public static String formatAvailMem(@NonNull final Context context, MemoryInfo memInfo) {
        if (memInfo == null) {
            return "";
        }

        // formatFileSize picks a readable unit for the byte count.
        String availMem = Formatter.formatFileSize(context, memInfo.availMem);

        return availMem;
    }

    /**
     * 所有的内存空间
     *
     * @param context {@link Context}
     * @param memInfo {@link MemoryInfo}
     * @return 实际单位（仅提供 JELLY_BEAN 及以上的获取）
     */
    public static String formatTotalMem(@NonNull final Context context, MemoryInfo memInfo) {
        // totalMem exists only from API 16 (JELLY_BEAN); older versions get "".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return "";
        }

        if (memInfo == null) {
            return "";
        }

        String totalMem = Formatter.formatFileSize(context, memInfo.totalMem);

        return totalMem;
    }

    /**
     * 系统进入低内存的阈值
     *
     * @param context {@link Context}
     * @param memInfo {@link MemoryInfo}
     * @return 实际单位
     */
    public static String formatThreshold(@NonNull final Context context, MemoryInfo memInfo) {
        if (memInfo == null) {
            return "";
        }

        String threshold = Formatter.formatFileSize(context, memInfo.threshold);

        return threshold;
    }

}
