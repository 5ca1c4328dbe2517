package net.syladex.yolocall.secondnumber.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The result of buying or renewing a number with credits: the number and the credits left.
 */
public class SecondNumberDetailBean {

    @SerializedName("number")
    public String number;

    @SerializedName("credit")
    public long credit;
}
