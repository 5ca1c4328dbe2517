/*
 * Request body that BillingFlow.submitPurchase fills and posts as JSON, with Gson writing each
 * field under its snake_case @SerializedName key.
 */
package net.syladex.yolocall.billing;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class PurchaseRecord extends BaseRequest {

    @SerializedName("product_id")
    public String productId;

    @SerializedName("iap_token")
    public String iapToken;

    @SerializedName("price")
    public String price;

    /**
     * A long in micro-units, e.g. 1990000 for a price of 1.99.
     */
    @SerializedName("price_amount_micros")
    public long priceAmountMicros;

    @SerializedName("price_currency_code")
    public String priceCurrencyCode;

    @SerializedName("number")
    public String number;

    @SerializedName("dur_name")
    public String durName;

}
