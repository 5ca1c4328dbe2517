/*
 * Request model for one task: reward, three timestamps, a platform string and a done flag. The
 * JSON keys are short (ct, st, et, plat, is_done), and TaskRecord uses the same ones, so data
 * shared under those keys lines up between the two classes.
 */
package net.syladex.yolocall.data.model;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class TaskDetail extends BaseRequest {

    @SerializedName("reward")
    private long reward;

    /**
     * The short keys ct, st and et map to clickTime, startTime and endTime. Values pass through as
     * longs with no unit conversion.
     */
    @SerializedName("ct")
    private long clickTime;

    @SerializedName("st")
    private long startTime;

    @SerializedName("et")
    private long endTime;

    /**
     * The Java name is platType here but platform in TaskRecord; both serialize as "plat".
     */
    @SerializedName("plat")
    private String platType;

    /**
     * Defaults to false when is_done is absent.
     */
    @SerializedName("is_done")
    private boolean done;

    public long getReward() {
        return reward;
    }

    public long getClickTime() {
        return clickTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPlatType() {
        return platType;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isDone() {
        return done;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPlatType(String platType) {
        this.platType = platType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setReward(long reward) {
        this.reward = reward;
    }
}
