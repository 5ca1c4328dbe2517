// Stand-in for Google Play Billing's Purchase; see BillingClient. Only a test's own call to
// BillingClient.setTestPurchaseResult lets one come into being.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    private final String sku;
    private final String purchaseToken;
    private final long purchaseTime;
    String developerPayload = "";
    boolean acknowledged;

    Purchase(String sku, String purchaseToken, long purchaseTime) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Built from these five fields, unlike Play's original JSON, which also carries fields such as
     * orderId and packageName and comes with a signature.
     */
    public String getOriginalJson() {
        try {
            return new JSONObject().put("productId", sku).put("purchaseToken", purchaseToken)
                    .put("purchaseTime", purchaseTime).put("acknowledged", acknowledged)
                    .put("developerPayload", developerPayload).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
