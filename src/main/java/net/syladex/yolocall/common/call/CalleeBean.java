/*
 * Request body for fetching callee information: the BaseRequest fields plus one callee string,
 * sent by Gson under the key "callee" and null until set.
 */
package net.syladex.yolocall.common.call;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

/**
 * 获取被叫信息实体
 * */
public class CalleeBean extends BaseRequest {

    @SerializedName("callee")
    private String callee = null;

    public String getCallee() {
        return callee;
    }

    public void setCallee(String callee) {
        this.callee = callee;
    }

}
