package net.syladex.yolocall.purchase.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A Play purchase read from its original JSON, so the keys are Play's. It goes to the web page as
 * an unfinished order, which the page hands back to orderRetry.
 */
public class OrderBean {

    @SerializedName("productId")
    private String productId;

    @SerializedName("purchaseToken")
    private String purchaseToken;

    public String getProductId() {
        return productId;
    }
}
