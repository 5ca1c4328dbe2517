package net.syladex.yolocall.invite2;

import com.google.gson.annotations.SerializedName;

/**
 * How many users signed up with this user's invite code (invite/count).
 */
public class InviteCountInfo {
    @SerializedName("invite_count")
    private int inviteCount;

    public int getInviteCount() {
        return inviteCount;
    }
}
