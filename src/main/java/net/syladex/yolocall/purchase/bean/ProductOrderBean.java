/*
 * Gson fills one product from the server's products list using the snake_case names, and the UI
 * then marks the user's choice with setSelected.
 */
package net.syladex.yolocall.purchase.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A credit product on sale. productId is the Play product id; prices are in dollars.
 */
public class ProductOrderBean {

    /**
     * This is the id used when buying the product on Play.
     */
    @SerializedName("product_id")
    private String productId;

    @SerializedName("credits")
    private long credits;

    @SerializedName("is_new")
    private boolean isNew;

    @SerializedName("is_hot")
    private boolean isHot;

    @SerializedName("price")
    private double price;

    @SerializedName("original_price")
    private double originalPrice;

    /**
     * transient, so Gson neither reads nor writes it; it is only screen state and is false on
     * every freshly parsed product.
     */
    private transient boolean selected;

    public String getProductId() {
        return productId;
    }

    public long getCredits() {
        return credits;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isHot() {
        return isHot;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
