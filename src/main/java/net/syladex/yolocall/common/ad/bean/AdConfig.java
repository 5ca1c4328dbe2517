/*
 * Holds ad settings that Gson reads from a JSON payload, with each field mapped to the key in its
 * @SerializedName. There is one AdCloudItem list per key, a SplashAdCloudItem list for the splash
 * key, two YoAdx lists and a few numeric limits. Every list starts null, so readers must handle
 * null when the payload omits a key. When Gson builds the object through the implicit no-argument
 * constructor, an absent numeric key keeps its initializer value. Only getAdMaxCacheCount alters
 * what it returns; every other accessor returns or replaces the stored value unchanged.
 */
package net.syladex.yolocall.common.ad.bean;

import com.google.gson.annotations.SerializedName;
import com.yoadx.yoadx.ad.platform.yoadx.bean.YoAdxConfigBean;
import com.yoadx.yoadx.ad.platform.yoadx.bean.YoAdxPushBean;

import sdk.ads.core.config.cloud.AdCloudItem;
import sdk.ads.core.config.cloud.SplashAdCloudItem;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {
    /**
     * Stays 1000 unless the payload supplies a value, and a supplied zero is returned as is by
     * getAdShowMinDelayTime, with no fallback like the one adMaxCacheCount has.
     */
    @SerializedName("ad_show_min_delay_time")
    private int adShowMinDelayTime = 1000;

    /**
     * Null until deserialization or setCreditAdCloud supplies a list; the getter returns this same
     * list object, so a caller that edits it changes this config.
     */
    @SerializedName("credit_ad_cloud")
    private ArrayList<AdCloudItem> creditAdCloud = null;
    @SerializedName("call_ad_cloud")
    private ArrayList<AdCloudItem> callAdCloud = null;
    @SerializedName("video_ad_cloud")
    private ArrayList<AdCloudItem> videoAdCloud = null;

    @SerializedName("game_video_ad_cloud")
    private ArrayList<AdCloudItem> gameVideoAdCloud = null;

    @SerializedName("spin_video_ad_cloud")
    private ArrayList<AdCloudItem> spinVideoAdCloud = null;

    @SerializedName("game_ad_cloud")
    private ArrayList<AdCloudItem> gameAdCloud = null;

    @SerializedName("spin_ad_cloud")
    private ArrayList<AdCloudItem> spinAdCloud = null;

    /**
     * The only list typed with SplashAdCloudItem rather than AdCloudItem, so splash entries are
     * parsed into that class's fields.
     */
    @SerializedName("splash_ad_cloud")
    private ArrayList<SplashAdCloudItem> splashAdCloud = null;

    @SerializedName("native_ad_cloud")
    private ArrayList<AdCloudItem> nativeAdCloud = null;

    @SerializedName("short_video_ad_cloud")
    private ArrayList<AdCloudItem> shortVideoAdCloud = null;

    @SerializedName("short_ad_i_cloud")
    private ArrayList<AdCloudItem> shortAdICloud = null;

    @SerializedName("encourage_ad_cloud")
    private ArrayList<AdCloudItem> encourageAdCloud = null;

    /**
     * Declared as List rather than ArrayList, so the setter accepts any List implementation; for a
     * List field Gson fills in an ArrayList.
     */
    @SerializedName("app_push_config")
    private List<YoAdxPushBean> appPushConfig = null;

    @SerializedName("yoadx_show_config")
    private List<YoAdxConfigBean> yoadxShowConfig = null;

    /**
     * Stays 3000 when the payload omits the key; read unchanged through getShowFbLoadingTime.
     */
    @SerializedName("show_fb_loading_time")
    private int showFbLoadingTime = 3000;


    // 普通广告最多缓存个数
    @SerializedName("ad_max_cache_count")
    private int adMaxCacheCount = 2;

    // 视频广告最多缓存个数
    @SerializedName("video_max_cache_count")
    private int videoMaxCacheCount = 2;

    /**
     * Replaces the list reference outright; passing null makes getCallAdCloud return null again.
     */
    public void setCallAdCloud(ArrayList<AdCloudItem> callAdCloud) {
        this.callAdCloud = callAdCloud;
    }

    public int getAdShowMinDelayTime() {
        return adShowMinDelayTime;
    }

    public void setCreditAdCloud(ArrayList<AdCloudItem> creditAdCloud) {
        this.creditAdCloud = creditAdCloud;
    }

    public ArrayList<AdCloudItem> getVideoAdCloud() {
        return videoAdCloud;
    }

    public ArrayList<AdCloudItem> getCreditAdCloud() {
        return creditAdCloud;
    }

    public void setGameAdCloud(ArrayList<AdCloudItem> gameAdCloud) {
        this.gameAdCloud = gameAdCloud;
    }

    public void setGameVideoAdCloud(ArrayList<AdCloudItem> gameVideoAdCloud) {
        this.gameVideoAdCloud = gameVideoAdCloud;
    }

    public ArrayList<AdCloudItem> getGameAdCloud() {
        return gameAdCloud;
    }

    public ArrayList<AdCloudItem> getGameVideoAdCloud() {
        return gameVideoAdCloud;
    }

    public void setSpinAdCloud(ArrayList<AdCloudItem> spinAdCloud) {
        this.spinAdCloud = spinAdCloud;
    }

    public void setSpinVideoAdCloud(ArrayList<AdCloudItem> spinVideoAdCloud) {
        this.spinVideoAdCloud = spinVideoAdCloud;
    }

    public void setSplashAdCloud(ArrayList<SplashAdCloudItem> splashAdCloud) {
        this.splashAdCloud = splashAdCloud;
    }

    public ArrayList<AdCloudItem> getSpinAdCloud() {
        return spinAdCloud;
    }

    public ArrayList<AdCloudItem> getSpinVideoAdCloud() {
        return spinVideoAdCloud;
    }

    public ArrayList<SplashAdCloudItem> getSplashAdCloud() {
        return splashAdCloud;
    }

    /**
     * Returns zero exactly as stored; only the ordinary cache count has a zero fallback.
     */
    public int getVideoMaxCacheCount() {
        return videoMaxCacheCount;
    }

    public List<YoAdxConfigBean> getYoadxShowConfig() {
        return yoadxShowConfig;
    }

    public List<YoAdxPushBean> getAppPushConfig() {
        return appPushConfig;
    }

    public void setYoadxShowConfig(List<YoAdxConfigBean> yoadxShowConfig) {
        this.yoadxShowConfig = yoadxShowConfig;
    }

    public void setAdShowMinDelayTime(int adShowMinDelayTime) {
        this.adShowMinDelayTime = adShowMinDelayTime;
    }

    public ArrayList<AdCloudItem> getCallAdCloud() {
        return callAdCloud;
    }

    public void setEncourageAdCloud(ArrayList<AdCloudItem> encourageAdCloud) {
        this.encourageAdCloud = encourageAdCloud;
    }

    public void setShortVideoAdCloud(ArrayList<AdCloudItem> shortVideoAdCloud) {
        this.shortVideoAdCloud = shortVideoAdCloud;
    }

    public ArrayList<AdCloudItem> getEncourageAdCloud() {
        return encourageAdCloud;
    }

    public ArrayList<AdCloudItem> getShortVideoAdCloud() {
        return shortVideoAdCloud;
    }

    public void setNativeAdCloud(ArrayList<AdCloudItem> nativeAdCloud) {
        this.nativeAdCloud = nativeAdCloud;
    }

    public void setShortAdICloud(ArrayList<AdCloudItem> shortAdICloud) {
        this.shortAdICloud = shortAdICloud;
    }

    public ArrayList<AdCloudItem> getNativeAdCloud() {
        return nativeAdCloud;
    }

    public ArrayList<AdCloudItem> getShortAdICloud() {
        return shortAdICloud;
    }

    public int getShowFbLoadingTime() {
        return showFbLoadingTime;
    }

    // 为 0 时回退为 3
    public int getAdMaxCacheCount() {
        // The fallback is written back into the field, so the stored value becomes 3 as well;
        // negative counts pass through untouched. Example: the JSON gives 0, and the first call
        // stores and returns 3. The unset default is 2, so the fallback and the default differ.
        if(adMaxCacheCount == 0) {
            adMaxCacheCount = 3;
        }
        return adMaxCacheCount;
    }

    public void setVideoAdCloud(ArrayList<AdCloudItem> videoAdCloud) {
        this.videoAdCloud = videoAdCloud;
    }

    public void setShowFbLoadingTime(int showFbLoadingTime) {
        this.showFbLoadingTime = showFbLoadingTime;
    }

    public void setVideoMaxCacheCount(int videoMaxCacheCount) {
        this.videoMaxCacheCount = videoMaxCacheCount;
    }

    public void setAppPushConfig(List<YoAdxPushBean> appPushConfig) {
        this.appPushConfig = appPushConfig;
    }

    /**
     * A 0 set here is accepted, and the next getAdMaxCacheCount call turns it into 3.
     */
    public void setAdMaxCacheCount(int adMaxCacheCount) {
        this.adMaxCacheCount = adMaxCacheCount;
    }
}
