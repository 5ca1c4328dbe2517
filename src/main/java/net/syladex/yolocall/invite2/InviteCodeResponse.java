/*
 * Gson model holding the invite code from the invite_code JSON field. The code stays null when the
 * field is missing.
 */
package net.syladex.yolocall.invite2;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class InviteCodeResponse extends BaseRequest {
    @SerializedName("invite_code")
    private String inviteCode = null;


    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
