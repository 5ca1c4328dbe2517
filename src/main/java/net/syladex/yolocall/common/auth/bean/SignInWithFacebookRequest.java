/*
 * Gson request body with a single token field serialized under "ftoken", null until setFtoken is
 * called.
 */
package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class SignInWithFacebookRequest extends BaseRequest{
    @SerializedName("ftoken")
    private String ftoken = null;

    public String getFtoken() {
        return ftoken;
    }

    public void setFtoken(String ftoken) {
        this.ftoken = ftoken;
    }
}
