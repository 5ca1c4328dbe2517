/*
 * Request body for syncing conversations, built on BaseRequest. It holds a phone number, an
 * orientation string and an update time for the list, and separate to, from and last_id fields for
 * a single conversation. Under Gson's default settings, String fields left null are omitted, but
 * the primitive fields are always written, as 0 when unset.
 */
package net.syladex.yolocall.message.bean.request;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class ConversationSyncRequest extends BaseRequest {

    @SerializedName("number")
    private String phoneNumber;
    @SerializedName("orientation")
    private String orientation;
    /**
     * An int, while ConversationDetailResponse reports "ut" as a long, so a value copied from
     * there needs an explicit cast.
     */
    @SerializedName("ut")
    private int updateTime;

    /**
     * A single conversation is asked for by its two numbers and the last message id already held;
     * the list fields above stay unset then.
     */
    @SerializedName("to")
    private String to;
    @SerializedName("from")
    private String from;
    /**
     * A primitive long, so when it is never set it is sent as 0 rather than omitted.
     */
    @SerializedName("last_id")
    private long lastId;

    public void setTo(String to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public String getOrientation() {
        return orientation;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }
}
