package net.syladex.yolocall.config.callback;

/**
 * <p>Description: Callback of an Http request or a local load. ResponseHandler reads the type
 * argument of the implementing class to parse "data", so implement it directly with a plain class
 * argument. </p>
 */
public interface ResponseCallback<T> {

    void onResponse(ApiResponse2<T> response);
}
