/*
 * Checks the rating prompt Home shows under the "stars" tag. Five stars open the store listing and
 * set the rated flag; the other choice opens Feedback and counts one star click. In both cases the
 * prompt closes while Home stays open. Setup makes the user a returning caller on the entry at
 * which the prompt is due. whenThePromptShows then calls HomeHelper.showStarsDialogIfNeeded
 * directly after changing one stored condition at a time.
 */
package net.syladex.yolocall.home.dialog;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.Arrays;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.home.HomeHelper;
import net.syladex.yolocall.invite.InviteCacheKeys;
import net.syladex.yolocall.purchase.PurchaseConstants;
import net.syladex.yolocall.supplement.FeedbackActivity;
import net.syladex.yolocall.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rating prompt on a plain Home start: five stars lead to the store page,
 * fewer to Feedback, and Home stays open; when the prompt shows at all.
 */
@RunWith(RobolectricTestRunner.class)
public class StarsDialogTest extends BackendTest {

    /**
     * SPUtils key holding how many times Home has been entered; setting it to 2 in setup makes the
     * test's launch the third.
     */
    private static final String ENTRIES = "sp_key_short_home_key_is_enter_home";

    /** A user who has made a call and opens Home for the third time, reminders seen lately. */
    @Before
    public void returningCaller() {
        // blankj's SPUtils keeps its preferences in memory from one test to the next.
        SPUtils.getInstance().clear();
        signIn();
        // Marks feature 10466 as used and stamps the purchase and invite reminders as shown just
        // now, giving the "reminders seen lately" state the tests expect.
        CommonUtils.markFeatureUsed(10466);
        CacheHelper.put(PurchaseConstants.KEY_REMIND_LAST_SHOW_TS, System.currentTimeMillis());
        CacheHelper.put(InviteCacheKeys.inviteRemainLastShowTs, System.currentTimeMillis());
        // The call flag; whenThePromptShows turns it off to show that no prompt appears without
        // it.
        SPUtils.getInstance().put("sp_key_call_key_is_call_time", true);
        SPUtils.getInstance().put(ENTRIES, 2);
    }

    @After
    public void close() {
        tearDown();
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        HomeActivity home = startApp();
        Dialog stars = dialog(home, "stars");
        assertEquals(Arrays.asList("Tap five stars to rate us. Thank you!", "Not now"), texts(stars.getWindow().getDecorView()));
        tap(stars.findViewById(R.id.ke));
        Intent store = nextScreen();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=net.syladex.indiacall", store.getDataString());
        assertNull(dialog(home, "stars"));
        assertFalse(home.isFinishing());
        // Five stars also store sp_key_feedback_rate as true.
        assertTrue(CacheHelper.getBoolean("sp_key_feedback_rate", false));
    }

    @Test
    public void fewerStarsOpenFeedbackAndKeepHome() {
        HomeActivity home = startApp();
        tap(dialog(home, "stars").findViewById(R.id.a1b));
        assertEquals(FeedbackActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertNull(dialog(home, "stars"));
        assertFalse(home.isFinishing());
        // The lower-star path records one click in sp_key_call_key_click_stars_num.
        assertEquals(1, SPUtils.getInstance().getInt("sp_key_call_key_click_stars_num"));
    }

    /** Before the third entry, without a call or credit, within two days, or after two ratings: no prompt. */
    @Test
    public void whenThePromptShows() {
        // Starting from zero entries, neither the launch nor a direct check shows the prompt.
        SPUtils.getInstance().put(ENTRIES, 0);
        HomeActivity home = startApp();
        assertNull(dialog(home, "stars"));
        HomeHelper.showStarsDialogIfNeeded(home.getSupportFragmentManager());
        assertNull(dialog(home, "stars"));

        // With the call flag off, there is still no prompt.
        SPUtils.getInstance().put("sp_key_call_key_is_call_time", false);
        HomeHelper.showStarsDialogIfNeeded(home.getSupportFragmentManager());
        assertNull(dialog(home, "stars"));

        SPUtils.getInstance().put("sp_key_call_key_is_call_time", true);
        // With the flag back on, the prompt is expected here. After it is closed with R.id.a35,
        // the next check falls within two days and shows nothing.
        HomeHelper.showStarsDialogIfNeeded(home.getSupportFragmentManager());
        tap(dialog(home, "stars").findViewById(R.id.a35));
        assertNull(dialog(home, "stars"));
        HomeHelper.showStarsDialogIfNeeded(home.getSupportFragmentManager());
        assertNull(dialog(home, "stars"));

        // Stores a time 2 × 86400000 ms plus one minute in the past, just over two days ago, so
        // the prompt shows again.
        SPUtils.getInstance().put("sp_key_short_home_key_is_span_2_day",
                TimeUtils.millis2String(System.currentTimeMillis() - 2 * 86400000L - 60000));
        HomeHelper.showStarsDialogIfNeeded(home.getSupportFragmentManager());
        assertNotNull(dialog(home, "stars"));
        dialog(home, "stars").dismiss();

        // Two recorded star clicks stop the prompt even with the two-day mark cleared.
        SPUtils.getInstance().put("sp_key_call_key_click_stars_num", 2);
        SPUtils.getInstance().put("sp_key_short_home_key_is_span_2_day", "");
        HomeHelper.showStarsDialogIfNeeded(home.getSupportFragmentManager());
        assertNull(dialog(home, "stars"));
    }
}
