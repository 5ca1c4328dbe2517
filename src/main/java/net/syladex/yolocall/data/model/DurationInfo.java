/*
 * Request model that adds one duration value to BaseRequest, held as a long with no unit
 * conversion.
 */
package net.syladex.yolocall.data.model;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class DurationInfo extends BaseRequest {

    @SerializedName("duration")
    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
