/*
 * Wraps the history array of a server response into PurchaseHistoryBean rows; the list is null
 * when the key is absent.
 */
package net.syladex.yolocall.purchase.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurchaseHistoryBeanResponse {

    @SerializedName("history")
    private List<PurchaseHistoryBean> purchaseHistoryBeans;

    public List<PurchaseHistoryBean> getPurchaseHistoryBeans() {
        return purchaseHistoryBeans;
    }
}
