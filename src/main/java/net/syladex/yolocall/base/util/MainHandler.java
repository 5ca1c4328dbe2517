/*
 * One Handler on the main Looper, created at class load and shared for posting work to the UI
 * thread.
 */
package net.syladex.yolocall.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * desc   : 一个主线程的 Handler
 */
public class MainHandler {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized Handler getMainHandler() {
        return mainHandler;
    }
}
