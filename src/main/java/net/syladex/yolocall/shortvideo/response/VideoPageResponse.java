/*
 * Gson-mapped page holding a playlist of video items and a next_token string.
 */
package net.syladex.yolocall.shortvideo.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoPageResponse {

    @SerializedName("playlist")
    public ArrayList<VideoItemDO> playlist;

    @SerializedName("next_token")
    public String nextToken;
}
