/*
 * Holds one conversation summary as Gson reads it from snake_case keys: the conversation id, the
 * user's and the other party's numbers, the latest message, the direction and the create and
 * update times. Every field is a String, the times and direction included, so any numeric parsing
 * or ordering is left to callers.
 */
package net.syladex.yolocall.message.bean;

import com.google.gson.annotations.SerializedName;

// 会话
public class Conversation {

    @SerializedName("conversation_id")
    private String conversationId;

    @SerializedName("user_number") // 用户号码
    private String userNumber;
    @SerializedName("other_number") // 联系人电话
    private String otherNumber;
    @SerializedName("last_msg") // 最新一条消息
    private String lastMsg;

    @SerializedName("ct") // 创建时间
    private String createTime;

    /**
     * A String here but an int in ChatMessage, so comparing the two needs a conversion first.
     */
    @SerializedName("direction") // 方向
    private String direction;

    /**
     * Kept as text like createTime, so compare it only after parsing: as strings, "9" sorts after
     * "10" because the first characters are compared.
     */
    @SerializedName("ut") // 更新时间
    private String updateTime;

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setOtherNumber(String otherNumber) {
        this.otherNumber = otherNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDirection() {
        return direction;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getOtherNumber() {
        return otherNumber;
    }

    public String getUserNumber() {
        return userNumber;
    }
}
