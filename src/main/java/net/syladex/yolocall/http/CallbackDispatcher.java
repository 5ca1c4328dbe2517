/*
 * Posts RequestCallback notifications to the UI thread through ThreadUtils.runOnUiThread.
 * notifyResult picks onSuccess or onFailure from its flag, and notifyComplete calls onComplete; a
 * null callback is ignored and nothing is posted.
 */
package net.syladex.yolocall.http;

import net.syladex.yolocall.base.util.ThreadUtils;

/**
 * <p>Description: Dispatcher to ensure the Http request callback is in UI Thread </p>
 *
 */

public class CallbackDispatcher {

    public static void notifyResult(final RequestCallback callback, final boolean success) {

        // notify result
        if (callback == null) {
            return;
        }

        // The final arguments are captured and read later on the UI thread, after this method has
        // returned.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override public void run() {
                if(success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    public static void notifyComplete(final RequestCallback callback) {

        // notify result
        if (callback == null) {
            return;
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override public void run() {
                callback.onComplete();
            }
        });
    }
}
