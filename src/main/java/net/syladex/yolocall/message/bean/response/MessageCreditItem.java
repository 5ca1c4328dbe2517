/*
 * Holds the credit cost of one sent message, keyed by the same uuid and send_ts fields that
 * SendMessageRequest writes.
 */
package net.syladex.yolocall.message.bean.response;

import com.google.gson.annotations.SerializedName;

public class MessageCreditItem {

    @SerializedName("uuid")
    private String uuid;

    // 发送时间戳
    @SerializedName("send_ts")
    private long sendTime;

    /**
     * A primitive int, so a missing "spent_credit" key reads as 0.
     */
    @SerializedName("spent_credit")
    private int spentCredit; // 花费

    public long getSendTime() {
        return sendTime;
    }

    public int getSpentCredit() {
        return spentCredit;
    }

    public String getUuid() {
        return uuid;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSpentCredit(int spentCredit) {
        this.spentCredit = spentCredit;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
