/*
 * Gson model with a reward amount and a next_after value, both kept as longs with no conversion.
 * Absent keys read as 0.
 */
package net.syladex.yolocall.data.credit;

import com.google.gson.annotations.SerializedName;

public class RewardSchedule {

    @SerializedName("reward")
    private long reward;

    @SerializedName("next_after")
    private long nextAfter;

    public long getReward() {
        return reward;
    }

    public long getNextAfter() {
        return nextAfter;
    }

    public void setReward(long reward) {
        this.reward = reward;
    }

    public void setNextAfter(long nextAfter) {
        this.nextAfter = nextAfter;
    }
}
