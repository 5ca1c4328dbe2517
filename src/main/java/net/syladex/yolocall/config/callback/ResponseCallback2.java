package net.syladex.yolocall.config.callback;

/**
 * <p>Description: Listener that repositories call with their latest data. </p>
 */
public interface ResponseCallback2<T> {

    void onResult(T... results);
}
