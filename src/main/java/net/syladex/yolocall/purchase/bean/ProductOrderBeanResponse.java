/*
 * Wraps the products array of a server response; Gson leaves the list null when the key is
 * missing.
 */
package net.syladex.yolocall.purchase.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductOrderBeanResponse {

    @SerializedName("products")
    private List<ProductOrderBean> productOrderBeans;

    public List<ProductOrderBean> getProductOrderBeans() {
        return productOrderBeans;
    }
}
