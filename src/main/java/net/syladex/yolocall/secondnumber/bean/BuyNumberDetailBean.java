package net.syladex.yolocall.secondnumber.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A number offered for sale (or one being renewed): the E.164 number, its region and calling code.
 * purchasedNumber is the number the server confirms after a purchase.
 */
public class BuyNumberDetailBean extends JsonParcelable {

    @SerializedName("number")
    private String number;

    @SerializedName("region_code")
    private String regionCode;

    @SerializedName("country_code")
    private String countryCode;

    private String purchasedNumber;

    public BuyNumberDetailBean(String number, String regionCode, String countryCode) {
        this.number = number;
        this.regionCode = regionCode;
        this.countryCode = countryCode;
    }

    public String getNumber() {
        return number;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPurchasedNumber() {
        return purchasedNumber;
    }

    public void setPurchasedNumber(String purchasedNumber) {
        this.purchasedNumber = purchasedNumber;
    }

    public static final Creator<BuyNumberDetailBean> CREATOR = creator(BuyNumberDetailBean.class);
}
