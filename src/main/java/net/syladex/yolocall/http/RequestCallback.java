package net.syladex.yolocall.http;

/**
 * <p>Description: Simple callback interface. Called from UI thread. </p>
 *
 */

public interface RequestCallback {

    /**
     * CallbackDispatcher invokes exactly one of onSuccess or onFailure per notifyResult call.
     */
    void onFailure();

    void onComplete();

    void onSuccess();
}
