package net.syladex.yolocall.config.callback;

/**
 * <p>Description: The result handed to a ResponseCallback. It holds no Gson fields of its own;
 * http.BaseResponse2 carries "error", "data" and "msg". </p>
 */
public abstract class ApiResponse2<T> {

    public abstract int getErrorCode();

    public abstract T getData();

    public abstract void setData(T data);

    public abstract String getMessage();

    /** Only code 0 counts as success. */
    public abstract boolean isSuccess();

    public int getCode() {
        return getErrorCode();
    }

    public boolean isSuccessful() {
        return isSuccess();
    }
}
