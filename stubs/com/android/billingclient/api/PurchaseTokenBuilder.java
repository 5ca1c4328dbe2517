// Stand-in for Google Play Billing: the builder of AcknowledgePurchaseParams and ConsumeParams,
// which both carry a purchase token and a developer payload; see BillingClient.
package com.android.billingclient.api;

import java.util.function.BiFunction;

public class PurchaseTokenBuilder<P> {

    private final BiFunction<String, String, P> params;
    private String purchaseToken;
    private String developerPayload;

    PurchaseTokenBuilder(BiFunction<String, String, P> params) {
        this.params = params;
    }

    public PurchaseTokenBuilder<P> setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public PurchaseTokenBuilder<P> setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
        return this;
    }

    public P build() {
        return params.apply(purchaseToken, developerPayload);
    }
}
