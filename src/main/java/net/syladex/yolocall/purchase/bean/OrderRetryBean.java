package net.syladex.yolocall.purchase.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One order the web page asks to finish again; id is the page's own row id.
 */
public class OrderRetryBean {

    @SerializedName("purchaseToken")
    private String purchaseToken;

    @SerializedName("productId")
    private String productId;

    @SerializedName("id")
    private int id;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public int getId() {
        return id;
    }
}
