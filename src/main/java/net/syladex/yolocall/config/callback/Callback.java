package net.syladex.yolocall.config.callback;

/**
 * <p>Description: Plain value listener. Implementations write onCallback; notifiers call
 * onResult. </p>
 */
public interface Callback<T> {

    void onCallback(T value);

    default void onResult(T value) {
        onCallback(value);
    }
}
