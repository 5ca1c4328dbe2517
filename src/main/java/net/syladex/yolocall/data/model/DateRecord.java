/*
 * Request model that adds one date string to BaseRequest, kept unparsed.
 */
package net.syladex.yolocall.data.model;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class DateRecord extends BaseRequest {

    @SerializedName("date")
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
