/*
 * Page request body for the video list, serialized by Gson as next_token and size.
 */
package net.syladex.yolocall.shortvideo.api;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class VideoListRequest extends BaseRequest {

    @SerializedName("next_token")
    public String nextToken;

    @SerializedName("size")
    public int size;
}
