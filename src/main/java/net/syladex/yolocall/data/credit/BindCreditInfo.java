/*
 * Gson model carrying one number, bind_credit, read into a long that stays 0 when the key is
 * absent.
 */
package net.syladex.yolocall.data.credit;

import com.google.gson.annotations.SerializedName;

public class BindCreditInfo {

    @SerializedName("bind_credit")
    private long bindCredit;

    public long getBindCredit() {
        return bindCredit;
    }

    public void setBindCredit(long bindCredit) {
        this.bindCredit = bindCredit;
    }
}
