/*
 * Holds one chat message as Gson maps it: the creation time under key "ct", the direction, a uuid
 * and the text body, plus a state value that callers set through setState.
 */
package net.syladex.yolocall.message.bean;

import com.google.gson.annotations.SerializedName;

public class ChatMessage {

    // 创建时间
    @SerializedName("ct")
    private long createTime;

    @SerializedName("direction")
    private int direction;

    private int state;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("body")
    private String body;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDirection() {
        return direction;
    }

    public int getState() {
        return state;
    }

    public String getUuid() {
        return uuid;
    }

    public String getBody() {
        return body;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
