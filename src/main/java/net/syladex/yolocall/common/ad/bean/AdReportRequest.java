/*
 * Request body for reporting one ad event, built on BaseRequest; Gson maps the private fields to
 * the short keys ad_id, plat, is_done, st, et and ct. Gson reads fields, not getters, so the JSON
 * carries the raw values given to the setters while the time getters return them divided by 1000.
 */
package net.syladex.yolocall.common.ad.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class AdReportRequest extends BaseRequest {

    @SerializedName("ad_id")
    private String mAdId;
    @SerializedName("plat")
    private String mPlatType;
    @SerializedName("is_done")
    private boolean isDone;
    @SerializedName("st")
    private long mStartTime;
    @SerializedName("et")
    private long mEndTime;
    @SerializedName("ct")
    private long mClickTime;

    public AdReportRequest() {
    }

    public String getAdId() {
        return mAdId;
    }

    public long getClickTime() {
        return mClickTime / 1000;
    }

    public long getEndTime() {
        return mEndTime / 1000;
    }

    public String getPlatType() {
        return mPlatType;
    }

    public long getStartTime() {
        // Example: after setStartTime(1500) the JSON holds "st":1500, yet this returns 1.
        return mStartTime / 1000;
    }


    public boolean isDone() {
        return isDone;
    }

    public void setAdId(String mAdId) {
        this.mAdId = mAdId;
    }

    public void setClickTime(long mClickTime) {
        this.mClickTime = mClickTime;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public void setEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public void setPlatType(String mPlatType) {
        this.mPlatType = mPlatType;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }
}
