/*
 * Request model for a task entry: platform, a date string, three timestamps and a done flag. It
 * shares ct, st, et, plat and is_done with TaskDetail but carries date where TaskDetail carries
 * reward. TaskReward extends it, so these keys also appear in TaskReward's JSON.
 */
package net.syladex.yolocall.data.model;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class TaskRecord extends BaseRequest {

    @SerializedName("plat")
    private String platform;
    /**
     * The date stays a string and is not checked against the long timestamps below.
     */
    @SerializedName("date")
    private String date;
    /**
     * Raw longs under the short keys st, et and ct; no ordering between start, end and click time
     * is enforced here.
     */
    @SerializedName("st")
    private long startTime;
    @SerializedName("et")
    private long endTime;
    @SerializedName("ct")
    private long clickTime;
    @SerializedName("is_done")
    private boolean done;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPlatform() {
        return platform;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getDate() {
        return date;
    }

    public boolean isDone() {
        return done;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }
}
