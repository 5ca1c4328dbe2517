package net.syladex.yolocall.secondnumber.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's second numbers, as the server lists them and as the app caches them.
 */
public class OwnNumbers {

    @SerializedName("numbers")
    public List<OwnNumberBean> numbers;
}
