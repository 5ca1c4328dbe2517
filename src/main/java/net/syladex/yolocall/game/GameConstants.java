/*
 * Shared keys and codes for the game screens: preference keys for stored play counts and scores,
 * keys for intent extras and fragment arguments, and activity result codes.
 */
package net.syladex.yolocall.game;

public class GameConstants {

    public static final String SP_KEY_GAME_PLAY_COUNT = "sp_key_browser_key_game_play_count";

    public static final String SP_KEY_PLAY_BEST_SCORE = "sp_key_browser_play_best_score";

    public static final String SP_KEY_GAME_PLAY_TOTAL_COUNT = "sp_key_browser_key_game_play_total_count";

    public static final String SP_KEY_GAME_NOW_DATE = "sp_key_browser_key_game_now_date";

    public static final int RESULT_FINISH_PAGE = 1;

    public static final String EXTRA_URL = "extra_url";

    public static final String EXTRA_TITLE = "extra_title";

    public static final String EXTRA_GAME_ID = "extra_game_id";

    /**
     * GamePlayJsMethod.closeFrogPage sets this result, and FrogGameHomeFragment answers it by
     * calling the page's updateIndexData script.
     */
    public static final int RESULT_CLOSE_FROG_PAGE = 1001;

    public static final int RESULT_FROG_FINISH = 1002;

}
