/*
 * Reports ad activity in two ways. The report methods build a Bundle and log it to Firebase
 * through AnalyticsUtils, all under the single event name ud_ad_action, while uploadAdReport posts
 * a timing record to the app's own server. Scene values are the SCENE_ constants, or one of the
 * two game prefixes plus a suffix the caller appends. Scene enter carries only the scene and the
 * action. Every other report carries the same four keys: scene, type, unit id and action. No state
 * is kept between calls, so the order of enter, load, show, click and close is left to the
 * callers.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import net.syladex.yolocall.common.ad.bean.AdReportRequest;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames.EventParamBase;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.ApiConfig;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.config2.ApiEndpoints;

/**
 * 广告相关统计。
 */
public class AdReports {

    public static final String SCENE_COMMON = "ad_scenes_common";

    public static final String SCENE_CALL = "ad_scenes_call";

    public static final String SCENE_CALL_NATIVE = "ad_scenes_call_native";

    /**
     * The logged value ends in short_i, which differs from the constant name. Only the string
     * reaches the analytics backend, so renaming the constant leaves the data unchanged but
     * editing the value does not.
     */
    public static final String SCENE_SHORT_VIDEO = "ad_scenes_short_i";

    public static final String SCENE_SHORT_NATIVE = "ad_scenes_short_native";

    public static final String SCENE_PLAY_CLEAN = "ad_scenes_play_clean";

    public static final String SCENE_PLAY_CLEAN_REWARD = "ad_scenes_play_clean_reward";

    public static final String SCENE_CAT_FEED = "ad_scenes_cat_feed";

    public static final String SCENE_FEED_REWARD = "ad_scenes_feed_reward";

    public static final String SCENE_VIDEO_REWARD = "ad_scenes_video_reward";

    public static final String SCENE_SPIN = "ad_scenes_spin";

    public static final String SCENE_SPIN_REWARD = "ad_scenes_spin_reward";

    /**
     * 游戏广告场景前缀。
     */
    public static final String SCENE_GAME_PREFIX = "ad_scenes_game_";

    /**
     * 游戏激励广告场景前缀。
     */
    public static final String SCENE_GAME_REWARD_PREFIX = "ad_scenes_game_reward_";

    public static final String SCENE_SHARE = "ad_scenes_share";

    /**
     * Values for ad_action, numbered in lifecycle order: enter, load, show, click, close. All five
     * are logged under the one event name "ud_ad_action" and are told apart only by this number. A
     * rewarded ad's reward and a failed show follow as 6 and 7.
     */
    private static final int ACTION_SCENE_ENTER = 1;
    private static final int ACTION_AD_LOAD = 2;
    private static final int ACTION_AD_SHOW = 3;
    private static final int ACTION_AD_CLICK = 4;
    private static final int ACTION_AD_CLOSE = 5;
    private static final int ACTION_AD_REWARDED = 6;
    private static final int ACTION_AD_SHOW_FAILED = 7;

    /**
     * Parameter keys for the ud_ad_action bundle. They are package-private, so only classes in
     * this package can read them, and the class adds nothing to EventParamBase except these four
     * names.
     */
    public static class AdParamKeys extends EventParamBase {
        static final String KEY_AD_SCENES = "ad_scenes";
        static final String KEY_AD_TYPE = "ad_type";
        static final String KEY_AD_UNIT_ID = "ad_unit_id";
        static final String KEY_AD_ACTION = "ad_action";
    }

    /**
     * 进入广告场景
     *
     * @param context 上下文
     * @param scene   广告场景
     */
    public static void reportSceneEnter(Context context, String scene) {
        Bundle bundle = new Bundle();
        bundle.putString(AdParamKeys.KEY_AD_SCENES, scene);
        // Only scene and action are set here. ad_type and ad_unit_id are absent, so a scene-enter
        // event is recognisable both by action 1 and by the missing keys.
        bundle.putInt(AdParamKeys.KEY_AD_ACTION, ACTION_SCENE_ENTER);

        AnalyticsUtils.logEventWithBundle(context, "ud_ad_action", bundle);
    }

    /**
     * 上报广告点击
     *
     * @param context  上下文
     * @param scene    广告场景
     * @param adType   广告类型
     * @param adUnitId 广告 ID
     */
    public static void reportAdClick(Context context,
                                     String scene,
                                     String adType,
                                     String adUnitId) {
        Bundle bundle = new Bundle();
        bundle.putString(AdParamKeys.KEY_AD_SCENES, scene);
        bundle.putString(AdParamKeys.KEY_AD_TYPE, adType);
        bundle.putString(AdParamKeys.KEY_AD_UNIT_ID, adUnitId);
        // Builds the same four-key shape that reportAdLoad, reportAdShow, reportAdClose and
        // reportAction build; only the action number differs, and here it is 4.
        bundle.putInt(AdParamKeys.KEY_AD_ACTION, ACTION_AD_CLICK);

        AnalyticsUtils.logEventWithBundle(context, "ud_ad_action", bundle);
    }

    /**
     * 上报广告加载完成，此广告可以显示
     *
     * @param context  上下文
     * @param scene    广告场景
     * @param adType   广告类型
     * @param adUnitId 广告 ID
     */
    public static void reportAdLoad(Context context,
                                    String scene,
                                    String adType,
                                    String adUnitId) {
        Bundle bundle = new Bundle();
        bundle.putString(AdParamKeys.KEY_AD_SCENES, scene);
        bundle.putString(AdParamKeys.KEY_AD_TYPE, adType);
        bundle.putString(AdParamKeys.KEY_AD_UNIT_ID, adUnitId);
        // Action 2 marks an ad that has finished loading and can now be shown. It is sent before
        // any show event for the same unit, provided callers follow the lifecycle order.
        bundle.putInt(AdParamKeys.KEY_AD_ACTION, ACTION_AD_LOAD);

        AnalyticsUtils.logEventWithBundle(context, "ud_ad_action", bundle);
    }

    /**
     * 上报广告已显示，此广告可进行用户交互
     *
     * @param context  上下文
     * @param scene    广告场景
     * @param adType   广告类型
     * @param adUnitId 广告 ID
     */
    public static void reportAdShow(Context context,
                                    String scene,
                                    String adType,
                                    String adUnitId) {
        Bundle bundle = new Bundle();
        bundle.putString(AdParamKeys.KEY_AD_SCENES, scene);
        bundle.putString(AdParamKeys.KEY_AD_TYPE, adType);
        bundle.putString(AdParamKeys.KEY_AD_UNIT_ID, adUnitId);
        bundle.putInt(AdParamKeys.KEY_AD_ACTION, ACTION_AD_SHOW);

        AnalyticsUtils.logEventWithBundle(context, "ud_ad_action", bundle);
    }

    /**
     * 上报广告已关闭，此广告生命周期结束
     *
     * @param context  上下文
     * @param scene    广告场景
     * @param adType   广告类型
     * @param adUnitId 广告 ID
     */
    public static void reportAdClose(Context context,
                                     String scene,
                                     String adType,
                                     String adUnitId) {
        Bundle bundle = new Bundle();
        bundle.putString(AdParamKeys.KEY_AD_SCENES, scene);
        bundle.putString(AdParamKeys.KEY_AD_TYPE, adType);
        bundle.putString(AdParamKeys.KEY_AD_UNIT_ID, adUnitId);
        bundle.putInt(AdParamKeys.KEY_AD_ACTION, ACTION_AD_CLOSE);

        AnalyticsUtils.logEventWithBundle(context, "ud_ad_action", bundle);
    }

    /**
     * 上报激励广告已发放奖励
     */
    public static void reportAdRewarded(Context context, String scene, String adType, String adUnitId) {
        // Delegates to reportAction, which produces exactly the bundle the inline methods above
        // build, with 6 as the action.
        reportAction(context, scene, adType, adUnitId, ACTION_AD_REWARDED);
    }

    /**
     * 上报广告显示失败
     */
    public static void reportAdShowFailed(Context context, String scene, String adType, String adUnitId) {
        reportAction(context, scene, adType, adUnitId, ACTION_AD_SHOW_FAILED);
    }

    /**
     * Shared builder for the four-key bundle. Any int is accepted as action and logged unchanged;
     * reportAdRewarded passes 6 and reportAdShowFailed passes 7.
     */
    private static void reportAction(Context context, String scene, String adType, String adUnitId, int action) {
        Bundle bundle = new Bundle();
        bundle.putString(AdParamKeys.KEY_AD_SCENES, scene);
        bundle.putString(AdParamKeys.KEY_AD_TYPE, adType);
        bundle.putString(AdParamKeys.KEY_AD_UNIT_ID, adUnitId);
        bundle.putInt(AdParamKeys.KEY_AD_ACTION, action);

        AnalyticsUtils.logEventWithBundle(context, "ud_ad_action", bundle);
    }

    /**
     * Only startTime, endTime, platType, clickTime, adId and done are copied into the fresh
     * request. Any other field of the caller's object stays at its default in the copy that is
     * posted, and the caller's own object is not handed to the client.
     */
    public static void uploadAdReport(Context context, @NonNull AdReportRequest adReportRequest){
        AdReportRequest request = new AdReportRequest();
        request.setStartTime(adReportRequest.getStartTime());
        request.setEndTime(adReportRequest.getEndTime());
        request.setPlatType(adReportRequest.getPlatType());
        request.setClickTime(adReportRequest.getClickTime());
        request.setAdId(adReportRequest.getAdId());
        request.setDone(adReportRequest.isDone());

        // The endpoint is the configured API host joined with the ad/report path by UrlBuilder.
        String url = UrlBuilder.buildUrl(ApiEndpoints.apiHost, "ad/report");
        ApiClient client = ApiClient.getInstance(context);
        // The callback leaves the reply unread, so this method gives the caller no result or
        // error.
        client.postJson(url, request, new ResponseCallback<ApiConfig>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<ApiConfig> response) {

            }
        });
    }
}
