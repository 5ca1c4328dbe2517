/*
 * Keeps the loaded state in its own field loaded2 rather than in BaseResponse2's field, by
 * overriding the loaded accessors together with copyFrom and fill. Those two set loaded2 to true
 * and write the code, data and message through the base setters. Base methods that call setLoaded,
 * such as withData and setResult, therefore update loaded2 as well.
 */
package net.syladex.yolocall.http;

import net.syladex.yolocall.config.callback.ApiResponse2;

public class ApiResponse<TResult> extends BaseResponse2<TResult> {


    private boolean loaded2 = false;

    @Override
    public boolean isLoaded() {
        return loaded2;
    }


    @Override
    public ApiResponse<TResult> clearLoaded() {
        loaded2 = false;
        return this;
    }


    @Override
    public void setLoaded(boolean loaded) {
        this.loaded2 = loaded;
    }

    @Override
    public ApiResponse<TResult> copyFrom(ApiResponse2<TResult> apiResponse) {
        loaded2 = true;
        setErrorCode(apiResponse.getErrorCode());
        setData(apiResponse.getData());
        setMessage(apiResponse.getMessage());
        return this;
    }

    @Override
    public ApiResponse<TResult> fill(int errorCode, TResult data, String message) {
        loaded2 = true;
        setErrorCode(errorCode);
        setData(data);
        setMessage(message);
        return this;
    }
}
