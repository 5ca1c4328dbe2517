/*
 * Gson model of a credit quota: a count, an allowed count and a credit amount come from JSON, plus
 * a separate allowed flag.
 */
package net.syladex.yolocall.data.credit;

import com.google.gson.annotations.SerializedName;

public class CreditQuota {

    @SerializedName("count")
    private int count;

    @SerializedName("allow_count")
    private int allowCount;

    @SerializedName("credit")
    private long credit;

    /**
     * Unlike the other fields, this one has no SerializedName. Its JSON name therefore follows the
     * Gson naming policy in use, which is "allowed" under default settings.
     */
    private boolean allowed;

    public int getCount() {
        return count;
    }

    public void setAllowCount(int allowCount) {
        this.allowCount = allowCount;
    }

    public int getAllowCount() {
        return allowCount;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getCredit() {
        return credit;
    }

    public void setCredit(long credit) {
        this.credit = credit;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }
}
