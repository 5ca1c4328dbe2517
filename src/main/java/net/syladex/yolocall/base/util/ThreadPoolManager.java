/*
 * Builds three named ThreadPools at class load, all with the same builder argument and background
 * priority, and hands them out through static getters. Only the normal pool gets TaskLogger, whose
 * callbacks report task errors, starts and completions through Logger.
 */
package net.syladex.yolocall.base.util;

import android.os.Process;

import lib.thread.pool.TaskCallback;
import lib.thread.pool.ThreadPool;

/**
 * desc   : 线程管理类
 */

public final class ThreadPoolManager {

    private static final ThreadPool normalExecutor
            = ThreadPool.Builder.create(6)
            .setName("normal")
            .setPriority(Process.THREAD_PRIORITY_BACKGROUND)
            .setCallback(new TaskLogger())
            .build();

    /**
     * The http and ads pools have no callback, so their task errors never reach TaskLogger.
     */
    private static final ThreadPool httpExecutor
            = ThreadPool.Builder.create(6)
            .setName("http")
            .setPriority(Process.THREAD_PRIORITY_BACKGROUND)
            .build();

    private static final ThreadPool adsExecutor
            = ThreadPool.Builder.create(6)
            .setName("ads")
            .setPriority(Process.THREAD_PRIORITY_BACKGROUND)
            .build();

    public static ThreadPool getAdsExecutor() {
        return adsExecutor;
    }

    public static ThreadPool getHttpExecutor() {
        return httpExecutor;
    }

    public static ThreadPool getNormalExecutor() {
        return normalExecutor;
    }

    private static class TaskLogger implements TaskCallback {

        @Override
        public void onError(String threadName, Throwable ex) {
            Logger.logWarning("Task with thread %s has occurs an error: %s", threadName, ex.getMessage());
        }

        @Override
        public void onStart(String threadName) {
            // Lowers the calling thread to background priority at every task start, in addition to
            // the priority given to the builder.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            Logger.logInfo("Task with thread %s start running!", threadName);
        }

        @Override
        public void onCompleted(String threadName) {
            Logger.logInfo("Task with thread %s completed", threadName);
        }
    }
}
