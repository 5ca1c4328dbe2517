/*
 * Request body carrying one video id, serialized by Gson under the key "vid".
 */
package net.syladex.yolocall.shortvideo.api;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class VideoIdRequest extends BaseRequest {
    @SerializedName("vid")
    public String videoId;
}
