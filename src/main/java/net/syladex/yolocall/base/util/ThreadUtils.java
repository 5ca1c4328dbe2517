package net.syladex.yolocall.base.util;

import android.os.Looper;

/**
 * desc   : 关于多线程的一些帮助方法类
 */
public class ThreadUtils {
    /**
     * 切换到主线程去执行 runnable 代码
     *
     * @param runnable UI 执行代码
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread this runs synchronously before returning; elsewhere it runs later,
        // after messages already queued.
        if (isMainThread()) {
            runnable.run();
        } else {
            MainHandler.getMainHandler().post(runnable);
        }
    }

    /**
     * 延迟 time 毫秒之后，切换到主线程去执行 runnable 代码
     *
     * @param runnable UI 执行代码
     * @param time     毫秒为单位
     */
    public static void runOnUiThreadDelayed(Runnable runnable, long time) {
        // Always posts, even from the main thread, so the runnable never runs inline.
        MainHandler.getMainHandler().postDelayed(runnable, time);
    }

    /**
     * 判断当前线程是否是主线程
     *
     * @return true 是主线程，false 不是
     */
    public static boolean isMainThread() {
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        // myLooper is null on threads without a looper, which compares unequal and counts as not
        // main.
        return myLooper == mainLooper;
    }
}
