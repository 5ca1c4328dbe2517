/*
 * Request model that adds an available_ad_plat string to the fields it inherits from BaseRequest.
 */
package net.syladex.yolocall.data.model;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class AdPlatformInfo extends BaseRequest {

    @SerializedName("available_ad_plat")
    private String availableAdPlat;

    public String getAvailableAdPlat() {
        return availableAdPlat;
    }

    public void setAvailableAdPlat(String availableAdPlat) {
        this.availableAdPlat = availableAdPlat;
    }
}
