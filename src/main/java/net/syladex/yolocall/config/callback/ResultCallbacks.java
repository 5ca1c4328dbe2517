package net.syladex.yolocall.config.callback;

import net.syladex.yolocall.base.util.ThreadUtils;

/**
 * <p>Description: Hands a local result to a ResponseCallback on the UI thread, like
 * http.ResponseHandler does for server replies. </p>
 */
public class ResultCallbacks {

    /**
     * Runs at once when called on the main thread, otherwise it is posted there. A null callback is
     * ignored.
     */
    public static <T> void deliver(final ApiResponse2<T> result, final ResponseCallback<T> callback) {
        if (callback == null) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override public void run() {
                callback.onResponse(result);
            }
        });
    }
}
