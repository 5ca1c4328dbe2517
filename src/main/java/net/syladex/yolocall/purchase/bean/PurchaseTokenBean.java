package net.syladex.yolocall.purchase.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The token the purchase web page uses in place of the session token.
 */
public class PurchaseTokenBean {

    @SerializedName("webtoken")
    private String webtoken;

    public String getWebtoken() {
        return webtoken;
    }
}
