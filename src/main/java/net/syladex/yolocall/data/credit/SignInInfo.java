/*
 * Gson model of sign-in counters and a credit list, matching SignInDetail except that it has no
 * last_sign_date.
 */
package net.syladex.yolocall.data.credit;

import com.google.gson.annotations.SerializedName;

public class SignInInfo {

    /**
     * The JSON key "continue" cannot be a Java field name, hence continueCount.
     */
    @SerializedName("continue")
    private int continueCount;

    @SerializedName("total_continue")
    private int totalContinue;

    @SerializedName("credit_list")
    private int[] creditList;

    public int getContinueCount() {
        return continueCount;
    }

    public void setTotalContinue(int totalContinue) {
        this.totalContinue = totalContinue;
    }

    public int getTotalContinue() {
        return totalContinue;
    }

    public void setContinueCount(int continueCount) {
        this.continueCount = continueCount;
    }

    /**
     * The returned array is the stored one, not a copy.
     */
    public int[] getCreditList() {
        return creditList;
    }

    public void setCreditList(int[] creditList) {
        this.creditList = creditList;
    }
}
