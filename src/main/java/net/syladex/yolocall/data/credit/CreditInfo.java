/*
 * Gson model that adds the JSON key credit, held as a long, to whatever fields it inherits from
 * BillingBase.
 */
package net.syladex.yolocall.data.credit;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.billing.BillingBase;

public class CreditInfo extends BillingBase {

    @SerializedName("credit")
    private long credit;

    public long getCredit() {
        return credit;
    }

    public void setCredit(long credit) {
        this.credit = credit;
    }
}
