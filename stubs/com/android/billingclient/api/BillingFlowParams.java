// Stand-in for Google Play Billing's BillingFlowParams; see BillingClient.
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams {

    final SkuDetails skuDetails;
    /**
     * launchBillingFlow ignores this; the library uses old SKUs to replace an existing
     * subscription.
     */
    final ArrayList<String> oldSkus;

    private BillingFlowParams(SkuDetails skuDetails, ArrayList<String> oldSkus) {
        this.skuDetails = skuDetails;
        this.oldSkus = oldSkus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private ArrayList<String> oldSkus;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSkus(ArrayList<String> oldSkus) {
            this.oldSkus = oldSkus;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, oldSkus);
        }
    }
}
