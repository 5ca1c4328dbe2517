/*
 * Exercises the game box and its two web games, Lightning and Frog, by calling each page's
 * "android" JavaScript interface directly and waiting for the script the app loads back into the
 * web view. lightning and frog open the box from Home's credit tab for a new user and keep it in
 * box, then touch an entry to reach the game's page. play opens the Frog play page through the
 * Frog home's bridge. Credits are checked against RewardManager's balance from before the calls,
 * and daily play counts are read from CacheHelper and SPUtils.
 */
package net.syladex.yolocall.game;

import static net.syladex.yolocall.AppDriver.drawnAt;
import static net.syladex.yolocall.AppDriver.next;
import static net.syladex.yolocall.AppDriver.settle;
import static net.syladex.yolocall.AppDriver.touch;
import static net.syladex.yolocall.AppDriver.waitFor;
import static net.syladex.yolocall.game.GameTestSupport.bridge;
import static net.syladex.yolocall.game.GameTestSupport.creditTab;
import static net.syladex.yolocall.game.GameTestSupport.finishTo;
import static net.syladex.yolocall.game.GameTestSupport.texts;
import static net.syladex.yolocall.game.GameTestSupport.waitForJs;
import static net.syladex.yolocall.game.GameTestSupport.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import java.time.LocalDate;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.TestBackend;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.browser.dialog.HistoryDialog;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.game.frog.FrogGameHomeBrowserActivity;
import net.syladex.yolocall.game.jsmethod.GameJsMethod;
import net.syladex.yolocall.game.jsmethod.GamePlayJsMethod;
import net.syladex.yolocall.game.lighting.LightingGameHomeBrowserActivity;
import net.syladex.yolocall.game.lighting.LightningGameJsMethod;
import net.syladex.yolocall.purchase2.RewardManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The game box from Home's credit tab. The web view runs no script here, so each test
 * calls the page's "android" bridge as the served game page does and reads what the app calls back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends BackendTest {

    /**
     * Game id passed to the Frog bridge calls and expected back in the getPrimaryData reply.
     */
    private static final String FROG = "frog_eat_flies";
    /**
     * The game box that openBox opened; frog reuses it when it is already set, and it is null at
     * the start of each test.
     */
    private GameActivity box;

    @After
    public void close() {
        GameTestSupport.closeScreens();
    }

    /** The box lists the cloud config's games with today's plays and opens each of them. */
    @Test
    public void gameBoxOpensBothGames() throws Exception {
        LightingGameHomeBrowserActivity lightning = lightning();
        String box = texts(this.box);
        assertTrue(box, box.contains("30+ | Feed the frog"));
        assertTrue(box, box.contains("10 of 10 plays left today | Frog eats flies | 20+ | Catch the lightning before it fades"));
        assertTrue(box, box.endsWith("10 of 10 plays left today | Lightning"));
        // Lightning loads from the local test backend, whose port is read from TestBackend.server.
        assertEquals("http://127.0.0.1:" + TestBackend.server.getPort() + "/game/lightning", web(lightning).getLastLoadedUrl());

        // Back finishes the Lightning page, and finishTo hands its result to the box before the
        // Frog entry is touched.
        lightning.onBackPressed();
        finishTo(lightning, this.box);
        FrogGameHomeBrowserActivity frog = frog();
        // Frog's home page loads the fixed GAME_HOME_URL rather than a test-backend address.
        assertEquals(ApiEndpoints.GAME_HOME_URL, web(frog).getLastLoadedUrl());
        assertTrue(texts(frog).contains("Frog eats flies"));
    }

    /** Lightning: plays left, a scored round's credits, the best score kept, and the bonus video. */
    @Test
    public void lightningRoundEarnsCredits() throws Exception {
        LightingGameHomeBrowserActivity page = lightning();
        LightningGameJsMethod android = bridge(page);
        // Balance read before any round, so each reward is checked as a difference.
        long balance = RewardManager.getInstance().getCoinBalance();
        // getCount answers with plays left and the daily total; a new user has 10 of 10.
        android.getCount();
        waitForJs(page, "javascript:getMany('10','10')");
        android.getUserId();
        waitForJs(page, "javascript:setUid('" + AuthManager.getInstance(page).getCurrentUser().getUid() + "')");

        // A score of 250 earns 25 credits here, shown on the page as "+25", one tenth of the
        // score.
        android.saveGameBestScore(250);
        android.getGameScore(250, false);
        waitFor(() -> texts(page).contains("+25"));
        assertEquals(balance + 25, RewardManager.getInstance().getCoinBalance());
        android.getGameBestScore();
        waitForJs(page, "javascript:setGameBestScore('250')");
        // The scored round used one play, leaving 9 of 10.
        android.getCount();
        waitForJs(page, "javascript:getMany('9','10')");

        // The video ad answers canReward with 1 and echoes the tag it was given.
        android.openVideoAd("bonus");
        waitForJs(page, "javascript:canReward(1,'bonus')");

        page.onBackPressed();
        finishTo(page, box);
        // Back in the box, Lightning's line now shows the play used.
        assertTrue(texts(box).endsWith("9 of 10 plays left today | Lightning"));
    }

    /** Frog: the web token, the daily pool, a round on the play page with its bonus seconds, and back home. */
    @Test
    public void frogPagesCollectThePoolAndScore() throws Exception {
        FrogGameHomeBrowserActivity home = frog();
        GameJsMethod android = bridge(home);
        long balance = RewardManager.getInstance().getCoinBalance();
        String uid = AuthManager.getInstance(home).getCurrentUser().getUid();
        // The reply carries the uid, the game id and a lowercase hex webtoken; only the token's
        // form is matched, since its value differs per run.
        android.getPrimaryData();
        waitFor(() -> String.valueOf(web(home).getLastLoadedUrl()).matches("javascript:getData\\('\\{\"code\":1,\"msg\":\"success\","
                + "\"data\":\\{\"uid\":\"" + uid + "\",\"game_id\":\"" + FROG + "\",\"webtoken\":\"[0-9a-f]+\"}}'\\)"));

        // The daily pool pays once: the first claim answers true with 30 credits, the second claim
        // on the same day answers false with 0, so the balance rises by 30 only.
        android.getGamePoolCredit(FROG, LocalDate.now().toString());
        waitForJs(home, "javascript:succes('true','30')");
        android.getGamePoolCredit(FROG, LocalDate.now().toString());
        waitForJs(home, "javascript:succes('false','0')");
        assertEquals(balance + 30, RewardManager.getInstance().getCoinBalance());

        GamePlayBrowserActivity play = play(android);
        GamePlayJsMethod game = bridge(play);
        // 120 points earn 12 credits on the play page, so the balance is now 30 + 12 = 42 above
        // the start.
        game.getGameScore(FROG, 120, false);
        waitForJs(play, "javascript:getGameCred('{\"reward\":12,\"islimit\":false}')");
        assertEquals(balance + 42, RewardManager.getInstance().getCoinBalance());
        game.openVideoAd();
        waitForJs(play, "javascript:getseconds('true')");

        // closeFrogPage finishes the play page. Once its result reaches the home page, that page
        // is told updateIndexData, and the count shows one play used.
        game.closeFrogPage();
        finishTo(play, home);
        waitForJs(home, "javascript:updateIndexData()");
        android.getCount(LocalDate.now().toString());
        waitForJs(home, "javascript:getMany('9','10')");
    }

    /** The rank page shows the page's history text in a dialog, "0" when it has none; OK closes it. */
    @Test
    public void rankPageShowsHistory() throws Exception {
        // openNewPage("rank", ...) opens GameInfoBrowserActivity at gameStaticUrl + "rank".
        FrogGameHomeBrowserActivity home = frog();
        ((GameJsMethod) bridge(home)).openNewPage("rank", "Rank", true);
        GameInfoBrowserActivity rank = next(GameInfoBrowserActivity.class);
        assertEquals(ApiEndpoints.gameStaticUrl + "rank", web(rank).getLastLoadedUrl());
        GameJsMethod android = bridge(rank);

        // The dialog, tagged "dialog", shows the text and OK ahead of the page title; clicking the
        // button the test finds inside it removes the fragment.
        android.showHistoryDialog("3 rounds, best 250");
        settle(200);
        assertTrue(texts(rank).startsWith("3 rounds, best 250 | OK | Rank"));
        HistoryDialog dialog = (HistoryDialog) rank.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.requireView().findViewById(R.id.he).performClick();
        settle(200);
        assertNull(rank.getSupportFragmentManager().findFragmentByTag("dialog"));

        // An empty history text is shown as "0".
        android.showHistoryDialog("");
        settle(200);
        dialog = (HistoryDialog) rank.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("0", ((TextView) dialog.requireView().findViewById(R.id.a2v)).getText().toString());
    }

    /** Rules: ten scored rounds a day per game; the next is refused, on Lightning and on the Frog's play page. */
    @Test
    public void tenRoundsADay() throws Exception {
        LightingGameHomeBrowserActivity page = lightning();
        LightningGameJsMethod android = bridge(page);
        long balance = RewardManager.getInstance().getCoinBalance();
        // Each round waits until Lightning's count in CacheHelper reaches its number, so the next
        // call never overlaps a round still in progress.
        for (int i = 1; i <= 10; i++) {
            int round = i;
            android.getGameScore(100, false);
            waitFor(() -> CacheHelper.getInt("sp_key_browser_key_game_play_countlightning", 0) == round);
        }
        // The eleventh round is refused with a toast. Ten 100-point rounds at 10 credits each
        // leave the balance 100 above the start.
        android.getGameScore(100, false);
        waitFor(() -> ShadowToast.getLatestToast() != null && "You have reached today's limit".equals(toast()));
        assertEquals(balance + 100, RewardManager.getInstance().getCoinBalance());
        android.getCount();
        waitForJs(page, "javascript:getMany('0','10')");
        page.onBackPressed();
        finishTo(page, box);
        assertTrue(texts(box).endsWith("0 of 10 plays left today | Lightning"));

        // Frog's play page keeps its own count in SPUtils, separate from Lightning's.
        GamePlayBrowserActivity play = play(bridge(frog()));
        GamePlayJsMethod game = bridge(play);
        for (int i = 1; i <= 10; i++) {
            int round = i;
            game.getGameScore(FROG, 10, false);
            waitFor(() -> SPUtils.getInstance().getInt(GameConstants.SP_KEY_GAME_PLAY_COUNT) == round);
        }
        // The eleventh Frog round answers reward 0 with islimit true. Ten 10-point rounds added 1
        // credit each, giving 100 + 10 = 110.
        game.getGameScore(FROG, 10, false);
        waitForJs(play, "javascript:getGameCred('{\"reward\":0,\"islimit\":true}')");
        assertEquals(balance + 110, RewardManager.getInstance().getCoinBalance());
    }

    /** Rule: a score under ten points counts as a round but earns nothing. */
    @Test
    public void lowScoreEarnsNothing() throws Exception {
        // A 9-point round, just under ten.
        FrogGameHomeBrowserActivity home = frog();
        GamePlayBrowserActivity play = play(bridge(home));
        long balance = RewardManager.getInstance().getCoinBalance();
        ((GamePlayJsMethod) bridge(play)).getGameScore(FROG, 9, false);
        waitForJs(play, "javascript:getGameCred('{\"reward\":0,\"islimit\":false}')");
        // The round paid nothing, yet it is counted: the home page shows 9 of 10.
        assertEquals(balance, RewardManager.getInstance().getCoinBalance());
        ((GameJsMethod) bridge(home)).getCount(LocalDate.now().toString());
        waitForJs(home, "javascript:getMany('9','10')");
    }

    /** A new user's game box from the credit tab, then its Lightning entry. */
    private LightingGameHomeBrowserActivity lightning() throws Exception {
        // Opens a fresh box for a new user, then touches the Lightning entry.
        openBox();
        touch(box.findViewById(R.id.l6));
        return next(LightingGameHomeBrowserActivity.class);
    }

    /** The Frog entry of the open box, or of a new user's box. */
    private FrogGameHomeBrowserActivity frog() throws Exception {
        // Reuses the box when this test already opened one, so the same user goes on playing.
        if (box == null) {
            openBox();
        }
        settle(1100);
        touch(box.findViewById(R.id.l4));
        return next(FrogGameHomeBrowserActivity.class);
    }

    private static GamePlayBrowserActivity play(GameJsMethod home) {
        // openNewPage("play", ...) opens GamePlayBrowserActivity at gameStaticUrl + "play".
        home.openNewPage("play", "Play", false);
        GamePlayBrowserActivity play = next(GamePlayBrowserActivity.class);
        assertEquals(ApiEndpoints.gameStaticUrl + "play", web(play).getLastLoadedUrl());
        return play;
    }

    private void openBox() throws Exception {
        // The "game-user" prefix gives creditTab a new, unique account. The box is used only after
        // its list ends with Lightning and both entries' inner views pass drawnAt.
        creditTab("game-user").findViewById(R.id.a3i).performClick();
        box = next(GameActivity.class);
        waitFor(() -> texts(box).endsWith("Lightning"));
        drawnAt(box.findViewById(R.id.l4).findViewById(R.id.a3m));
        drawnAt(box.findViewById(R.id.l6).findViewById(R.id.uf));
    }

    private static String toast() {
        // Reads the text from content_toast_textView when the toast has a view with that text
        // view; otherwise it falls back to the toast's plain text.
        TextView text = ShadowToast.getLatestToast().getView() == null ? null
                : ShadowToast.getLatestToast().getView().findViewById(R.id.content_toast_textView);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
