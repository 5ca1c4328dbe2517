/*
 * Gson-serialized feedback body with email and content plus whatever BaseRequest adds;
 * FeedbackActivity fills it through the setters and posts it.
 */
package net.syladex.yolocall.supplement;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class FeedbackRequest extends BaseRequest {
    @SerializedName("email")
    private String email;
    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
