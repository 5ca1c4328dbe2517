/*
 * Stand-in: part of the replacement backend (see BackendServer). Web games and short videos.
 * The games themselves are web content that can't be had: plain pages under /game/ stand in for
 * them, with buttons that call the app's JS bridge ("android") the way a game page would. The
 * server keeps each user's plays per game and day (game/reward, ScoreRequest -> GameScoreResponse,
 * 8 once the daily plays are used), the daily reward pool (game/reward_pool) and the web token the
 * pages are given (exchange_token). Short videos: a small catalogue paged with a next token,
 * empty after the last page (video/list), with each video's likes, one per user (video/like).
 */
package backend;

import static backend.BackendServer.map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class GamesApi {

    static final int DAILY_PLAYS = 10;
    static final int MAX_SCORE_CREDIT = 50;
    static final String FROG_GAME = "frog_eat_flies";
    static final String LIGHTNING_GAME = "lightning";
    /** Credits each game's reward pool gives once a day. */
    private static final Map<String, Integer> POOLS = new HashMap<>();
    private static final int VIDEO_COUNT = 30;

    static {
        POOLS.put(FROG_GAME, 30);
        POOLS.put(LIGHTNING_GAME, 20);
    }

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();
    /** "uid game day" to the plays so far. */
    private final Map<String, Integer> plays = new HashMap<>();
    /** "uid game day" of the pools already collected. */
    private final Set<String> pools = new HashSet<>();
    private final Map<String, String> webTokens = new HashMap<>();
    /** Video id to the users who like it. */
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final List<Map<String, Object>> videos = new ArrayList<>();

    GamesApi(BackendServer server) {
        this.server = server;
        String base = "http://127.0.0.1:" + server.getPort();
        server.cloud.put("game_list_entrance", Arrays.asList(
                map("game_id", LIGHTNING_GAME, "game_title", "Lightning", "launch_url", base + "/game/lightning",
                        "game_img_url", base + "/avatar/2.png", "game_icon_url", base + "/avatar/2.png",
                        "game_rating", 4.5, "game_player_num", 1200, "game_credit", POOLS.get(LIGHTNING_GAME),
                        "game_desc", "Catch the lightning before it fades", "is_new_game", true),
                map("game_id", FROG_GAME, "game_title", "Frog eats flies", "launch_url", base + "/game/home",
                        "game_img_url", base + "/avatar/1.png", "game_icon_url", base + "/avatar/1.png",
                        "game_rating", 4.0, "game_player_num", 3400, "game_credit", POOLS.get(FROG_GAME),
                        "game_desc", "Feed the frog", "is_new_game", false)));
        for (int i = 1; i <= VIDEO_COUNT; i++) {
            videos.add(map("vid", String.format("v%02d", i), "title", "Short video " + i,
                    "preview_url", base + "/avatar/" + i + ".png"));
        }
        server.pages.put("game/home", page("Frog eats flies",
                "<button onclick=\"android.getPrimaryData()\">Start</button>"
                        + "<button onclick=\"android.getCount(today())\">Plays left</button>"
                        + "<button onclick=\"android.getGamePoolCredit('" + FROG_GAME + "', today())\">Collect the pool</button>"
                        + "<button onclick=\"android.openNewPage('play', 'Play', false)\">Play</button>"
                        + "<button onclick=\"android.openNewPage('rank', 'Rank', true)\">Rank</button>"
                        + "<button onclick=\"android.closePage()\">Close</button>"));
        server.pages.put("game/rank", page("Rank",
                "<button onclick=\"android.getCount(today())\">Plays left</button>"
                        + "<button onclick=\"android.showHistoryDialog(document.getElementById('out').textContent)\">History</button>"
                        + "<button onclick=\"android.closePage()\">Back</button>"));
        server.pages.put("game/play", page("Frog eats flies",
                "<button onclick=\"android.getGameScore('" + FROG_GAME + "', score(), false)\">Finish a round</button>"
                        + "<button onclick=\"android.openVideoAd()\">+15 s</button>"
                        + "<button onclick=\"android.closeFrogPage()\">Back</button>"));
        server.pages.put("game/lightning", page("Lightning",
                "<button onclick=\"android.getCount()\">Plays left</button>"
                        + "<button onclick=\"android.getGameBestScore()\">Best score</button>"
                        + "<button onclick=\"var s = score(); android.saveGameBestScore(s); android.getGameScore(s, false)\">Finish a round</button>"
                        + "<button onclick=\"android.openVideoAd()\">Watch for a bonus</button>"
                        + "<button onclick=\"android.closePage()\">Close</button>"));
        server.post("exchange_token", true, this::webToken);
        server.post("game/reward", true, this::scoreReward);
        server.post("game/reward_pool", true, this::poolReward);
        server.post("video/list", false, this::videoList);
        server.post("video/like", true, this::like);
    }

    /** A game page: its buttons, and the callbacks the bridge answers through, which show the answer. */
    private static String page(String title, String buttons) {
        String show = "{document.getElementById('out').textContent = Array.prototype.join.call(arguments, ' ');}";
        return "<html><body><h1>" + title + "</h1>" + buttons + "<p id=\"out\"></p><script>"
                + "function today() {return new Date().toISOString().slice(0, 10);}"
                + "function score() {return Math.floor(Math.random() * 500);}"
                + "function getData() " + show + " function getMany() " + show + " function succes() " + show
                + " function getGameCred() " + show + " function getseconds() " + show + " function canReward() " + show
                + " function setGameBestScore() " + show + " function setUid() " + show
                + " function getversion() {} function setversion() {} function updateIndexData() {android.getCount(today());}"
                + "</script></body></html>";
    }

    private String day() {
        return LocalDate.now(server.clock).toString();
    }

    private Object webToken(Call call) {
        String token = webTokens.computeIfAbsent(call.user.uid, uid -> Long.toHexString(random.nextLong()));
        return map("webtoken", token);
    }

    /** A finished round: DAILY_PLAYS a day per game, a credit for every 10 points up to MAX_SCORE_CREDIT. */
    private Object scoreReward(Call call) {
        String game = String.valueOf(call.str("game_id"));
        String key = call.user.uid + " " + game + " " + day();
        int count = plays.getOrDefault(key, 0);
        if (count >= DAILY_PLAYS) {
            throw new Fail(8, "No more plays today", map("count", count, "total_count", DAILY_PLAYS, "reward", 0));
        }
        String scoreText = call.str("score");
        int score = scoreText == null ? 0 : Math.max(0, Integer.parseInt(scoreText));
        int reward = Math.min(MAX_SCORE_CREDIT, score / 10);
        plays.put(key, count + 1);
        call.user.credit += reward;
        return map("count", count + 1, "total_count", DAILY_PLAYS, "reward", reward);
    }

    private Object poolReward(Call call) {
        String game = String.valueOf(call.str("game_id"));
        Integer reward = POOLS.get(game);
        if (reward == null) {
            throw new Fail(3, "No such game: " + game);
        }
        if (!pools.add(call.user.uid + " " + game + " " + day())) {
            throw new Fail(7, "The pool was already collected today");
        }
        call.user.credit += reward;
        return map("reward", String.valueOf(reward));
    }

    /** The page after next_token (an index into the catalogue); the last page's next_token is empty. */
    private Object videoList(Call call) {
        String token = call.str("next_token");
        String sizeText = call.str("size");
        int size = sizeText == null ? 10 : Math.max(1, Integer.parseInt(sizeText));
        int start;
        try {
            start = token == null || token.isEmpty() ? 0 : Math.min(VIDEO_COUNT, Integer.parseInt(token));
        } catch (NumberFormatException e) {
            start = 0;
        }
        int end = Math.min(VIDEO_COUNT, start + size);
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> video : videos.subList(start, end)) {
            Map<String, Object> item = new HashMap<>(video);
            item.put("likes", likes.getOrDefault(video.get("vid"), Collections.emptySet()).size());
            page.add(item);
        }
        return map("playlist", page, "next_token", end < VIDEO_COUNT ? String.valueOf(end) : "");
    }

    private Object like(Call call) {
        String vid = String.valueOf(call.str("vid"));
        if (videos.stream().noneMatch(video -> vid.equals(video.get("vid")))) {
            throw new Fail(3, "No such video");
        }
        likes.computeIfAbsent(vid, id -> new HashSet<>()).add(call.user.uid);
        return null;
    }
}
