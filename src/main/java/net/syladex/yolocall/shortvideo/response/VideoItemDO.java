/*
 * Gson maps the vid, preview_url and title JSON keys onto these fields; a missing key leaves null.
 */
package net.syladex.yolocall.shortvideo.response;

import com.google.gson.annotations.SerializedName;

/**
 * One video of a video/list page.
 */
public class VideoItemDO {
    @SerializedName("vid")
    public String videoId;

    @SerializedName("preview_url")
    public String previewUrl;

    @SerializedName("title")
    public String title;
}
