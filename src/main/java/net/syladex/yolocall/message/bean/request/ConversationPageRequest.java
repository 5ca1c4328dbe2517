/*
 * Request body for one page of a conversation's messages: BaseRequest plus the conversation id, a
 * direction string under key "orientation" and a creation time under "ct".
 */
package net.syladex.yolocall.message.bean.request;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class ConversationPageRequest extends BaseRequest {

    @SerializedName("orientation")
    private String orientation;
    @SerializedName("conversation_id")
    private String conversationId;

    /**
     * A long, like ChatMessage's "ct", so a message's getCreateTime() value can be copied in
     * without any conversion.
     */
    @SerializedName("ct")
    private long createTime;

    public String getConversationId() {
        return conversationId;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
