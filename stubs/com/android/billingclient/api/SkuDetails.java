// Stand-in for Google Play Billing's SkuDetails; see BillingClient. The stand-in has no product
// catalogue: a product's details carry its id, and no price is known (zero micros).
package com.android.billingclient.api;

import java.util.Locale;

public class SkuDetails {

    final String sku;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPrice() {
        return String.format(Locale.US, "%s %.2f", priceCurrencyCode, priceAmountMicros / 1e6);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
