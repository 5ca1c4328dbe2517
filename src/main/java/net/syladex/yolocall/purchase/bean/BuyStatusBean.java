package net.syladex.yolocall.purchase.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the retried order with the page's id went through.
 */
public class BuyStatusBean {

    @SerializedName("buy")
    private boolean buy;

    @SerializedName("id")
    private int id;

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public void setId(int id) {
        this.id = id;
    }
}
