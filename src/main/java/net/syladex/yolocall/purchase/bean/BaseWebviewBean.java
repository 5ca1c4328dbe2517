package net.syladex.yolocall.purchase.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope sent to the web page: a code, a message and the data (a list of orders or of buy
 * statuses, or null).
 */
public class BaseWebviewBean {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private Object data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
