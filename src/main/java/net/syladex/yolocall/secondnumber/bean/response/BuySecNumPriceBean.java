/*
 * Gson fills one plan from the server's JSON: its id, whether it can be bought with credits and
 * for how many, whether it can be paid with money and under which Play SKU, and the title and
 * prices to display. Being a JsonParcelable, a plan travels inside the step beans to the confirm
 * sheet and the result screens as JSON.
 */
package net.syladex.yolocall.secondnumber.bean.response;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.secondnumber.bean.JsonParcelable;

/**
 * One plan (a duration) for a second number, payable with credits, with money on Play (skuDetail),
 * or both.
 */
public class BuySecNumPriceBean extends JsonParcelable {

    @SerializedName("plan_id")
    private String planId;

    @SerializedName("credit_available")
    private boolean creditAvailable;

    @SerializedName("credit_title")
    private String creditTitle;

    @SerializedName("credit_amount")
    private long creditAmount;

    @SerializedName("money_available")
    private boolean moneyAvailable;

    /**
     * Gson leaves this null when the JSON has no sku_detail, so a caller of getSkuId has to check
     * it first.
     */
    @SerializedName("sku_detail")
    private SkuDetail skuDetail;

    @SerializedName("price_detail")
    private PriceDetail priceDetail;

    public String getPlanId() {
        return planId;
    }

    public boolean isCreditAvailable() {
        return creditAvailable;
    }

    public String getCreditTitle() {
        return creditTitle;
    }

    public long getCreditAmount() {
        return creditAmount;
    }

    public boolean isMoneyAvailable() {
        return moneyAvailable;
    }

    public SkuDetail getSkuDetail() {
        return skuDetail;
    }

    public PriceDetail getPriceDetail() {
        return priceDetail;
    }

    public static class SkuDetail {

        @SerializedName("sku_id")
        private String skuId;

        public String getSkuId() {
            return skuId;
        }
    }

    /** Prices are in dollars, as text. */
    public static class PriceDetail {

        @SerializedName("title")
        private String title;

        /**
         * The confirm sheet shows the title, two spaces, a dollar sign and then this text, for
         * example "1 month  $4.99" for title "1 month" and price "4.99".
         */
        @SerializedName("price")
        private String price;

        @SerializedName("original_price")
        private String originalPrice;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }
    }

    /**
     * Reads a plan back from the JSON string that JsonParcelable writes into the parcel.
     */
    public static final Creator<BuySecNumPriceBean> CREATOR = creator(BuySecNumPriceBean.class);
}
