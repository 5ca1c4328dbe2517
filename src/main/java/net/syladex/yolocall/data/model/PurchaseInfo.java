/*
 * Purchase request model that adds product id, purchase token, display price, a numeric price
 * amount and a currency code to BaseRequest.
 */
package net.syladex.yolocall.data.model;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class PurchaseInfo extends BaseRequest {

    @SerializedName("product_id")
    private String productId;

    @SerializedName("iap_token")
    private String iapToken;

    /**
     * The price is kept as text exactly as given; no parsing or rounding happens here.
     */
    @SerializedName("price")
    private String price;

    /**
     * The numeric amount is a long set by the caller and is serialized unchanged under
     * price_amount_micros.
     */
    @SerializedName("price_amount_micros")
    private long priceAmountMicros;

    /**
     * The currency code is a free string; nothing here checks it against price or
     * priceAmountMicros.
     */
    @SerializedName("price_currency_code")
    private String priceCurrencyCode;

    public String getIapToken() {
        return iapToken;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setIapToken(String iapToken) {
        this.iapToken = iapToken;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }
}
