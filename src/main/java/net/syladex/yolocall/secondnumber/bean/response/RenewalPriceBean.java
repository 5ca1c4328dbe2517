package net.syladex.yolocall.secondnumber.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The plans an own number can be renewed with.
 */
public class RenewalPriceBean {

    @SerializedName("number")
    public String number;

    @SerializedName("plans")
    public List<BuySecNumPriceBean> plans;
}
