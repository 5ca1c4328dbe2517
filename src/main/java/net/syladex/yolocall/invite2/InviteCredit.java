/*
 * Gson model holding the long invite_credit value, which is 0 when the field is absent.
 */
package net.syladex.yolocall.invite2;

import com.google.gson.annotations.SerializedName;

public class InviteCredit {
    @SerializedName("invite_credit")
    private long credit;

    public long getCredit() {
        return credit;
    }
}
