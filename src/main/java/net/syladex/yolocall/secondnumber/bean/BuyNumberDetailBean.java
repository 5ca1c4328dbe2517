package net.syladex.yolocall.secondnumber.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A number offered for sale (or one being renewed): the E.164 number, its region and calling code.
 * purchasedNumber is the number the server confirms after a purchase.
 */
public class BuyNumberDetailBean implements Parcelable {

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<BuyNumberDetailBean> CREATOR = new Creator<BuyNumberDetailBean>() {
        @Override
        public BuyNumberDetailBean createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), BuyNumberDetailBean.class);
        }

        @Override
        public BuyNumberDetailBean[] newArray(int size) {
            return new BuyNumberDetailBean[size];
        }
    };
}
