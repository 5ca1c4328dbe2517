package net.syladex.yolocall.secondnumber.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One of the user's second numbers (E.164). status is 1 while in use, 2 once expired; expireTime
 * is in seconds.
 */
public class OwnNumberBean extends JsonParcelable {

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

    public static final Creator<OwnNumberBean> CREATOR = creator(OwnNumberBean.class);
}
