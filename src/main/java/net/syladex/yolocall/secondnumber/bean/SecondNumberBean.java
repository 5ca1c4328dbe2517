package net.syladex.yolocall.secondnumber.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The regions (ISO codes) where second numbers are on sale.
 */
public class SecondNumberBean {

    @SerializedName("regions")
    public List<String> regions;
}
