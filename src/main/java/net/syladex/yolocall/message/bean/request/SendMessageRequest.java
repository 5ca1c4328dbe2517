/*
 * Request body for sending one text message: BaseRequest plus the body, the sender and receiver
 * numbers under keys "from" and "to", a uuid and the send timestamp.
 */
package net.syladex.yolocall.message.bean.request;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class SendMessageRequest extends BaseRequest {


    @SerializedName("body")
    private String body;
    @SerializedName("from")
    private String sender;
    @SerializedName("to")
    private String receiver;
    /**
     * MessageCreditItem uses the same "uuid" and "send_ts" keys, so a credit result can be paired
     * with the request it answers by comparing uuids.
     */
    @SerializedName("uuid")
    private String uuid;
    // 发送消息的时间戳
    @SerializedName("send_ts")
    private long sendTime;

    public String getBody() {
        return body;
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

}
