/*
 * Sends ud_game_home analytics events for a game's landing page. Each method builds a fresh Bundle
 * holding the game id (except the FAQ click) and one marker key set to 1. The event name stays the
 * same, and the marker key tells which action happened: page loading, page shown, play click, rank
 * click or FAQ click. No state is kept between calls, and the context is passed through without a
 * null check.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames;

/**
 * 游戏页相关埋点
 */
public class GameReportUtils {
    private static final String TAG = "GameReportUtils";

    public static class GameHomeEventKeys extends EventNames.EventParamBase{
        /**
         * Same string as GamePageShowKeys.GAME_ID_KEY, so the game id lands under one bundle key
         * whichever class a method reads it from.
         */
        public static final String GAME_ID_KEY = "key_game_id";
        public static final String PLAY_CLICK_KEY = "key_game_home_play_click";
        public static final String RANK_CLICK_KEY = "key_game_home_rank_click";
        public static final String FAQ_CLICK_KEY = "key_game_home_faq_click";
    }

    public static class GamePageShowKeys extends EventNames.EventParamBase{
        public static final String GAME_ID_KEY = "key_game_id";
        public static final String PAGE_LOADING_KEY = "key_game_page_loading";
        public static final String PAGE_SHOW_KEY = "key_game_page_show";
    }

    public static class GameHomeClickKeys extends EventNames.EventParamBase{
        public static final String PLAY_CLICK_KEY = "key_game_home_play_click";
        public static final String RANK_CLICK_KEY = "key_game_home_rank_click";
        public static final String FAQ_CLICK_KEY = "key_game_home_faq_click";

    }

    public static void reportPageLoading(Context context, String gameId){
        Bundle bundle = new Bundle();
        bundle.putString(GameHomeEventKeys.GAME_ID_KEY, gameId);
        // Only this marker is set, so the other marker keys are absent from the bundle rather than
        // logged as 0.
        bundle.putInt(GamePageShowKeys.PAGE_LOADING_KEY, 1);
        AnalyticsUtils.logEventWithBundle(context, "ud_game_home", bundle);
    }

    public static void reportPlayClick(Context context, String gameId){
        Bundle bundle = new Bundle();
        bundle.putString(GameHomeEventKeys.GAME_ID_KEY, gameId);
        bundle.putInt(GameHomeEventKeys.PLAY_CLICK_KEY, 1);
        AnalyticsUtils.logEventWithBundle(context, "ud_game_home", bundle);
    }

    public static void reportRankClick(Context context, String gameId){
        Bundle bundle = new Bundle();
        bundle.putString(GameHomeEventKeys.GAME_ID_KEY, gameId);
        bundle.putInt(GameHomeEventKeys.RANK_CLICK_KEY, 1);
        AnalyticsUtils.logEventWithBundle(context, "ud_game_home", bundle);
    }

    public static void reportPageShow(Context context, String gameId) {
        Bundle bundle = new Bundle();
        bundle.putString(GameHomeEventKeys.GAME_ID_KEY, gameId);
        bundle.putInt(GamePageShowKeys.PAGE_SHOW_KEY, 1);
        AnalyticsUtils.logEventWithBundle(context, "ud_game_home", bundle);
    }

    /**
     * Unlike the other reports this sends no game id, so the event carries only the FAQ marker.
     */
    public static void reportFaqClick(Context context){
        Bundle bundle = new Bundle();
        bundle.putInt(GameHomeEventKeys.FAQ_CLICK_KEY, 1);
        AnalyticsUtils.logEventWithBundle(context, "ud_game_home", bundle);
    }
}
