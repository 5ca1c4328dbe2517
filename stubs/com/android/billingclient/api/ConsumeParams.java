// Stand-in for Google Play Billing's ConsumeParams; see BillingClient.
package com.android.billingclient.api;

public class ConsumeParams {

    final String purchaseToken;
    final String developerPayload;

    private ConsumeParams(String purchaseToken, String developerPayload) {
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    public static PurchaseTokenBuilder<ConsumeParams> newBuilder() {
        // Returns shared PurchaseTokenBuilder; the library returns ConsumeParams.Builder.
        return new PurchaseTokenBuilder<>(ConsumeParams::new);
    }
}
