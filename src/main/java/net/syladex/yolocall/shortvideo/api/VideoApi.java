/*
 * Posts the JSON requests for the short-video feed. fetchVideoList reads the next-token stored in
 * the cache, or uses an empty string when none is stored, and passes it to fetchVideoListFrom.
 * That method posts a request for PAGE_SIZE items to the video/list endpoint. likeVideo posts a
 * video id to video/like and ignores the reply.
 */
package net.syladex.yolocall.shortvideo.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import net.syladex.yolocall.base.cache.CacheHelper;

import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.ApiConfig;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.shortvideo.response.VideoPageResponse;

public class VideoApi {

    // 页大小
    public static final int PAGE_SIZE = 20;

    public static void fetchVideoList(Context context, final ResponseCallback<VideoPageResponse> callback) {
        // Only reads the cached token; nothing here writes it back after a response.
        String lastNextToken = CacheHelper.getString("sp_key_short_video_videos_last_next_token", "");
        fetchVideoListFrom(context, lastNextToken, callback);
    }

    /**
     * 按照传入的nextToken拉取视频列表
     */
    public static void fetchVideoListFrom(Context context, String nextToken, final ResponseCallback<VideoPageResponse> callback) {
        // With a null context nothing is sent and the callback is never invoked.
        if (context == null) {
            return;
        }
        VideoListRequest request = new VideoListRequest();
        request.nextToken = nextToken;
        request.size = PAGE_SIZE;
        String url = UrlBuilder.buildUrl(ApiEndpoints.apiHost, "video/list");
        ApiClient.getInstance(context).postJson(url, request, callback);
    }

    public static void likeVideo(Context context, String videoId) {
        // Returns silently on a null context or an empty id, with no request made.
        if(context == null || TextUtils.isEmpty(videoId)){
            return;
        }
        VideoIdRequest request = new VideoIdRequest();
        request.videoId = videoId;
        String url =  UrlBuilder.buildUrl(ApiEndpoints.apiHost, "video/like");
        ApiClient.getInstance(context).postJson(url, request, new ResponseCallback<ApiConfig>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<ApiConfig> response) {

            }
        });
    }



}
