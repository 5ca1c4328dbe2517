/*
 * Gson model of sign-in progress with two counters, a last sign date and a per-entry credit list.
 * It is the same shape as SignInInfo plus last_sign_date.
 */
package net.syladex.yolocall.data.credit;

import com.google.gson.annotations.SerializedName;

public class SignInDetail {

    /**
     * "continue" is a Java keyword, so the field takes another name and the annotation maps it
     * back to the JSON key.
     */
    @SerializedName("continue")
    private int continueCount;

    @SerializedName("total_continue")
    private int totalContinue;

    /**
     * The date stays as the raw JSON string; nothing here parses or checks its format.
     */
    @SerializedName("last_sign_date")
    private String lastSignDate;

    @SerializedName("credit_list")
    private int[] creditList;

    public int getContinueCount() {
        return continueCount;
    }

    public void setTotalContinue(int totalContinue) {
        this.totalContinue = totalContinue;
    }

    public String getLastSignDate() {
        return lastSignDate;
    }

    public int getTotalContinue() {
        return totalContinue;
    }

    public void setContinueCount(int continueCount) {
        this.continueCount = continueCount;
    }

    /**
     * Returns the stored array itself rather than a copy, so writes through it change this object.
     * It is null if the JSON had no credit_list.
     */
    public int[] getCreditList() {
        return creditList;
    }

    public void setLastSignDate(String lastSignDate) {
        this.lastSignDate = lastSignDate;
    }

    public void setCreditList(int[] creditList) {
        this.creditList = creditList;
    }
}
