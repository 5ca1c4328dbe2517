/*
 * A plain mutable holder for one unconfirmed purchase, with a getter and setter for each field and
 * no check on any value.
 */
package net.syladex.yolocall.purchase.bean;

/**
 * A paid credit purchase not yet confirmed by the server. statusType: 1 failed, 2 in progress,
 * 3 done, 0 not tried yet.
 */
public class OrderUnCheckedBean {

    private String productId;
    private String purchaseToken;
    private long productTime;
    private long credits;
    /**
     * Defaults to 0 on a new instance, which the class comment reads as not tried yet, so a
     * freshly built order starts in that state.
     */
    private int statusType;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public long getProductTime() {
        return productTime;
    }

    public void setProductTime(long productTime) {
        this.productTime = productTime;
    }

    public long getCredits() {
        return credits;
    }

    public void setCredits(long credits) {
        this.credits = credits;
    }

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }
}
