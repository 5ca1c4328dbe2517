/*
 * Gson model pairing a reward amount (long) with an eid string. eid is null when the JSON has no
 * such key.
 */
package net.syladex.yolocall.data.credit;

import com.google.gson.annotations.SerializedName;

public class RewardPayload {

    @SerializedName("reward")
    private long reward;

    @SerializedName("eid")
    private String eid;

    public void setReward(long reward) {
        this.reward = reward;
    }

    public long getReward() {
        return reward;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }
}
