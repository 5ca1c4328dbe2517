/*
 * Wraps the conversation list that Gson reads from key "conversation_list".
 */
package net.syladex.yolocall.message.bean.response;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.message.bean.Conversation;

import java.util.List;

public class ConversationListResponse {

    @SerializedName("conversation_list")
    private List<Conversation> conversations;

    /**
     * Unlike ConversationDetailResponse.getMessages, this returns null when the key was absent, so
     * callers must check.
     */
    public List<Conversation> getConversations() {
        return conversations;
    }

    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }
}
