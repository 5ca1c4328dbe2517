package net.syladex.yolocall.secondnumber.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.syladex.yolocall.secondnumber.bean.BuyNumberDetailBean;

/**
 * The numbers on sale in one region, and the plans they are sold with.
 */
public class SecondNumberResponseBean {

    @SerializedName("region")
    public String region;

    @SerializedName("numbers")
    public List<BuyNumberDetailBean> numbers;

    @SerializedName("plans")
    public List<BuySecNumPriceBean> plans;
}
