/*
 * Adds a reward to TaskRecord. Gson serializes superclass fields too, so this carries date and
 * every TaskDetail key. Declaring a field with a JSON name TaskRecord already uses would make Gson
 * reject the class.
 */
package net.syladex.yolocall.data.model;

import com.google.gson.annotations.SerializedName;

public class TaskReward extends TaskRecord {

    @SerializedName("reward")
    private long reward;

    public void setReward(long reward) {
        this.reward = reward;
    }

    public long getReward() {
        return reward;
    }
}
