/*
 * Request model that adds an eid string and a reward to BaseRequest.
 */
package net.syladex.yolocall.data.model;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class EidRewardInfo extends BaseRequest {

    @SerializedName("eid")
    private String eid;
    /**
     * reward is an int here, while RewardPayload uses a long. A JSON value outside the int range
     * cannot be read into this field.
     */
    @SerializedName("reward")
    private int reward;

    public String getEid() {
        return eid;
    }

    public int getReward() {
        return reward;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }
}
