/*
 * Holds a conversation's detail as Gson reads it: the messages, both numbers, the conversation id,
 * the receive and send credit counts, the newest message id and the update time. ChatViewModel
 * places it in LiveData when the repository reports a result. getMessages never returns null, so
 * callers can loop over it without checking.
 */
package net.syladex.yolocall.message.bean.response;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.message.bean.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationDetailResponse {

    /**
     * The JSON key is "conversation" even though the field holds the message list; the field may
     * be renamed, but the key must stay as it is to match the payload.
     */
    @SerializedName("conversation")
    private List<ChatMessage> messages;

    @SerializedName("other_number")
    private String otherNumber;

    @SerializedName("user_number")
    private String userNumber;

    /**
     * Primitive ints, so a missing credit key reads as 0 rather than null.
     */
    @SerializedName("receive_credit")
    private int receiveCredit;
    @SerializedName("send_credit")
    private int sendCredit;

    @SerializedName("conversation_id")
    private String conversationId;

    /** Id of the newest message here; a later request asks for what came after it. */
    @SerializedName("last_id")
    private long lastId;

    /** Seconds. */
    @SerializedName("ut")
    private long updateTime;

    public long getLastId() {
        return lastId;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setOtherNumber(String otherNumber) {
        this.otherNumber = otherNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public int getReceiveCredit() {
        return receiveCredit;
    }

    public int getSendCredit() {
        return sendCredit;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setSendCredit(int sendCredit) {
        this.sendCredit = sendCredit;
    }

    public String getOtherNumber() {
        return otherNumber;
    }

    public void setReceiveCredit(int receiveCredit) {
        this.receiveCredit = receiveCredit;
    }

    public List<ChatMessage> getMessages() {
        // Creates the list lazily when the JSON had no "conversation" key or setMessages(null) was
        // called, and keeps it. Later calls return the same instance, so anything added to it
        // stays in this object.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        return messages;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }
}
