package net.syladex.yolocall.secondnumber.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * One of the user's second numbers (E.164). status is 1 while in use, 2 once expired; expireTime
 * is in seconds.
 */
public class OwnNumberBean implements Parcelable {

    @SerializedName("number")
    public String number;

    @SerializedName("name")
    public String name;

    @SerializedName("status")
    public int status;

    @SerializedName("expire_time")
    public long expireTime;

    public OwnNumberBean() {
    }

    public OwnNumberBean(String number) {
        this.number = number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<OwnNumberBean> CREATOR = new Creator<OwnNumberBean>() {
        @Override
        public OwnNumberBean createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), OwnNumberBean.class);
        }

        @Override
        public OwnNumberBean[] newArray(int size) {
            return new OwnNumberBean[size];
        }
    };
}
