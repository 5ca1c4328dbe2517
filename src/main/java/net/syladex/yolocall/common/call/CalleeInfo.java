/*
 * Holds a callee's call pricing and profile, filled by Gson from the keys named in each
 * @SerializedName and passed between components as a Parcelable. Any key absent from the JSON
 * leaves its field at 0 or null. The Parcel constructor reads four longs, then four strings, in
 * exactly the order writeToParcel writes them. A new field must be added at the same position in
 * both.
 */
package net.syladex.yolocall.common.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 被叫用户信息
 */
public class CalleeInfo implements Parcelable {

    // 能拨打的通话时长
    @SerializedName("afford_mins")
    private long affordMins = 0;

    // 被叫价格(积分/分钟)
    @SerializedName("credit_rate")
    private long creditRate = 0;

    /**
     * Parsed from its own key and parceled right after creditRate; nothing in this class derives
     * it from affordMins or the reverse.
     */
    @SerializedName("high_afford_mins")
    private long highAffordMins = 0;

    @SerializedName("high_credit_rate")
    private long highCreditRate = 0;

    // 昵称
    @SerializedName("callee_nickname")
    private String calleeNickname = null;

    // 头像
    @SerializedName("callee_avatar")
    private String calleeAvatar = null;

    // 地区
    @SerializedName("area")
    private String area = null;

    // 时区
    @SerializedName("tz")
    private String timeZone = null;

    /**
     * Reads affordMins, creditRate, highAffordMins and highCreditRate, then nickname, avatar, area
     * and time zone. This is the same sequence writeToParcel uses.
     */
    protected CalleeInfo(Parcel in) {
        this.affordMins = in.readLong();
        this.creditRate = in.readLong();
        this.highAffordMins = in.readLong();
        this.highCreditRate = in.readLong();
        this.calleeNickname = in.readString();
        this.calleeAvatar = in.readString();
        this.area = in.readString();
        this.timeZone = in.readString();
    }

    public long getAffordMins() {
        return affordMins;
    }

    public void setCalleeAvatar(String calleeAvatar) {
        this.calleeAvatar = calleeAvatar;
    }

    public void setAffordMins(long affordMins) {
        this.affordMins = affordMins;
    }

    /**
     * Performs the same assignment as setAffordMins; either can overwrite the minutes after
     * parsing.
     */
    public void setAffordMinsValue(long value){
        this.affordMins = value;
    }

    public void setCreditRate(long creditRate) {
        this.creditRate = creditRate;
    }

    public void setHighAffordMins(long highAffordMins) {
        this.highAffordMins = highAffordMins;
    }

    public void setHighCreditRate(long highCreditRate) {
        this.highCreditRate = highCreditRate;
    }

    public String getCalleeAvatar() {
        return calleeAvatar;
    }

    public String getCalleeNickname() {
        return calleeNickname;
    }

    public long getCreditRate() {
        return creditRate;
    }

    public long getHighAffordMins() {
        return highAffordMins;
    }

    public long getHighCreditRate() {
        return highCreditRate;
    }

    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go through writeString, which carries null. An absent nickname, avatar, area or
        // time zone comes back as null after the round trip.
        dest.writeLong(this.affordMins);
        dest.writeLong(this.creditRate);
        dest.writeLong(this.highAffordMins);
        dest.writeLong(this.highCreditRate);
        dest.writeString(this.calleeNickname);
        dest.writeString(this.calleeAvatar);
        dest.writeString(this.area);
        dest.writeString(this.timeZone);
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCalleeNickname(String calleeNickname) {
        this.calleeNickname = calleeNickname;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getArea() {
        return area;
    }

    /**
     * Android uses this to rebuild instances, including when Callee reads its calleeInfo through
     * readParcelable.
     */
    public static final Creator<CalleeInfo> CREATOR = new Creator<CalleeInfo>() {
        @Override
        public CalleeInfo createFromParcel(Parcel source) {
            return new CalleeInfo(source);
        }

        @Override
        public CalleeInfo[] newArray(int size) {
            return new CalleeInfo[size];
        }
    };
}
