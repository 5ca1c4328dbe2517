// Stand-in for Google Play Billing's AcknowledgePurchaseParams; see BillingClient.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    final String purchaseToken;
    final String developerPayload;

    private AcknowledgePurchaseParams(String purchaseToken, String developerPayload) {
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    /**
     * Returns shared PurchaseTokenBuilder; the library returns AcknowledgePurchaseParams.Builder.
     */
    public static PurchaseTokenBuilder<AcknowledgePurchaseParams> newBuilder() {
        return new PurchaseTokenBuilder<>(AcknowledgePurchaseParams::new);
    }
}
