/*
 * Gson model holding one remain_credit value as a long, which is 0 when the key is missing from
 * the JSON.
 */
package net.syladex.yolocall.data.credit;

import com.google.gson.annotations.SerializedName;

public class RemainCreditInfo {

    @SerializedName("remain_credit")
    private long remainCredit;

    public long getRemainCredit() {
        return remainCredit;
    }

    public void setRemainCredit(long remainCredit) {
        this.remainCredit = remainCredit;
    }
}
