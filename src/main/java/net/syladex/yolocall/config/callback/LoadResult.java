package net.syladex.yolocall.config.callback;

import net.syladex.yolocall.http.BaseResponse2;

/**
 * <p>Description: A result made locally rather than parsed from a server reply. </p>
 */
public class LoadResult<T> extends BaseResponse2<T> {

    /** Success is code 0; failure keeps the default -1. */
    public void setSuccess(boolean success) {
        setErrorCode(success ? 0 : -1);
    }
}
