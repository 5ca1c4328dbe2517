package net.syladex.yolocall.purchase.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One past credit purchase: the credits it gave, when (milliseconds) and the price paid as text.
 */
public class PurchaseHistoryBean {

    @SerializedName("credit")
    private long credit;

    @SerializedName("ct")
    private long createTime;

    @SerializedName("price")
    private String price;

    public long getCredit() {
        return credit;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getPrice() {
        return price;
    }
}
