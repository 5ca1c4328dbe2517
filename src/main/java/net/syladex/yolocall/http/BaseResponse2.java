/*
 * Carries one API reply: Gson maps the JSON keys error, data and msg onto errorCode, data and
 * message, and a loaded flag plus an optional OkHttp Call travel with it. ResponseHandler parses
 * bodies into this type and also builds it for local failures, and ApiResponse subclasses it with
 * its own loaded field.
 */
package net.syladex.yolocall.http;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.config.callback.ApiResponse2;

import okhttp3.Call;

/**
 * <p>Description: The base response for Http request. </p>
 *
 */

public class BaseResponse2<TResult> extends ApiResponse2<TResult> {

    /**
     * Defaults to -1, so a reply without an error key does not count as a success; isSuccess is
     * true only for 0.
     */
    @SerializedName("error")    private int errorCode = -1;
    @SerializedName("data")     public TResult data = null;
    @SerializedName("msg")      private String message = null;
    private boolean loaded = false;
    private Call call           = null;

    @Override public void setData(TResult rawData) {
        this.data = rawData;
    }

    @Override public String getMessage() {
        return message;
    }

    @Override public TResult getData() {
        return data;
    }

    @Override
    public boolean isSuccess() {
        return errorCode == 0;
    }

    public Call getCall() {
        return call;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public BaseResponse2<TResult> clearLoaded() {
        loaded = false;
        return this;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Goes through setLoaded, so on an ApiResponse it sets that subclass's own flag.
     */
    public BaseResponse2<TResult> withData(TResult data) {
        setLoaded(true);
        this.data = data;
        return this;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    /**
     * Stores the data and the call but marks the result as not loaded, unlike withData, copyFrom
     * and fill, which all mark it loaded.
     */
    public BaseResponse2<TResult> setResult(TResult data, Call call) {
        setLoaded(false);
        this.data = data;
        this.call = call;
        return this;
    }

    /**
     * Copies the code, data and message from any ApiResponse2 and marks this object loaded; the
     * stored call is left unchanged.
     */
    public BaseResponse2<TResult> copyFrom(ApiResponse2<TResult> other) {
        loaded = true;
        errorCode = other.getErrorCode();
        data = other.getData();
        message = other.getMessage();
        return this;
    }

    public BaseResponse2<TResult> fill(int errorCode, TResult data, String message) {
        loaded = true;
        this.errorCode = errorCode;
        this.data = data;
        this.message = message;
        return this;
    }
}
