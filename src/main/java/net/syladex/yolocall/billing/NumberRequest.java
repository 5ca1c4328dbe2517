/*
 * Gson model of the server's purchase reply: BillingBase plus the JSON number field.
 */
package net.syladex.yolocall.billing;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.billing.BillingBase;

public class NumberRequest extends BillingBase {

    @SerializedName("number")
    public String number;

}
