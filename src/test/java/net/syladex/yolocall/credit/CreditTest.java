package net.syladex.yolocall.credit;

import static net.syladex.yolocall.AppDriver.closeScreens;
import static net.syladex.yolocall.AppDriver.drawnAt;
import static net.syladex.yolocall.AppDriver.holdsWithin;
import static net.syladex.yolocall.AppDriver.nextScreen;
import static net.syladex.yolocall.AppDriver.open;
import static net.syladex.yolocall.AppDriver.settle;
import static net.syladex.yolocall.AppDriver.signIn;
import static net.syladex.yolocall.AppDriver.startApp;
import static net.syladex.yolocall.AppDriver.tabs;
import static net.syladex.yolocall.AppDriver.toast;
import static net.syladex.yolocall.AppDriver.touch;
import static net.syladex.yolocall.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.TestBackend;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.credit.dialog.CreditDialogHelper;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.invite.InviteFriendsActivity;
import net.syladex.yolocall.purchase.credit.CreditPrefKeys;
import net.syladex.yolocall.turntable.TurntableActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Earning credits on Home's credit tab: the two boxes and their waits, the daily sign-in,
 * rewarded videos and their daily limit, doubling a reward by a video, the turntable, the credit
 * notification and the credit cat home. Each test signs a new Google account in (the backend
 * replacement gives it 100 credits), starts the launcher activity and taps the credit tab; the
 * toolbar's balance is checked after each step. Ads come from the ad SDK stand-in: a rewarded
 * video plays for 2 s, then rewards and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditTest extends BackendTest {

    private static final AtomicInteger USERS = new AtomicInteger();
    private String account;
    private HomeActivity home;

    @Before
    public void openCreditTab() throws Exception {
        account = "credit-user-" + USERS.incrementAndGet() + "-" + System.nanoTime();
        signIn(account);
        home = creditTab();
    }

    @After
    public void signOut() {
        closeScreens();
        TestBackend.server.setClock(Clock.systemDefaultZone());
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // The daily video count is kept per device, not per user.
        CacheHelper.remove(CreditPrefKeys.currentVideoCacheKey);
        settle(100);
    }

    /** The tab shows the balance, the tiles with the server's amounts and the entries, the invite block among them. */
    @Test
    public void creditTabShowsBalanceTilesAndEntries() {
        assertToolbar("100");
        assertEquals("+20", text(R.id.a2i));
        assertEquals("+50", text(R.id.a2j));
        assertEquals("+10", text(R.id.a2y));
        assertEquals("20", text(R.id.a31));
        assertFalse(home.findViewById(R.id.gu).isShown());
        assertFalse(home.findViewById(R.id.gx).isShown());
        tap(home.findViewById(R.id.a65));
        assertEquals(TurntableActivity.class.getName(), nextScreen().getComponent().getClassName());
        tap(home.findViewById(R.id.a3i));
        assertTrue(nextScreen().getComponent().getClassName().endsWith("GameActivity"));
        assertTrue(home.findViewById(R.id.w_).isShown());
        tap(home.findViewById(R.id.a3y));
        assertEquals(InviteFriendsActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    /**
     * Each box grants its credits once and then shows its wait (claiming shows a full-screen
     * ad); a tap while waiting grants nothing.
     */
    @Test
    public void boxesGrantCreditsAndStartTheirWaits() {
        tap(home.findViewById(R.id.gs));
        Dialog box1 = dialog();
        assertEquals("+20x2 Credits", dialogText(box1, R.id.a36));
        assertToolbar("120");
        ((CheckBox) box1.findViewById(R.id.ej)).setChecked(false);
        ShadowLog.clear();
        tap(box1.findViewById(R.id.a36));
        assertFalse(box1.isShowing());
        assertTrue(analytics().contains("ad_action=3, ad_scenes=ad_scenes_play_clean}"));
        assertTrue(home.findViewById(R.id.gu).isShown());
        assertTrue(text(R.id.gu), text(R.id.gu).matches("01:[0-3][0-9]"));

        // After a box opens, the tiles take no tap for a second.
        settle(1100);
        tap(home.findViewById(R.id.gv));
        Dialog box2 = dialog();
        ((CheckBox) box2.findViewById(R.id.ej)).setChecked(false);
        assertEquals("+50 Credits", dialogText(box2, R.id.a36));
        tap(box2.findViewById(R.id.a36));
        assertToolbar("170");
        assertTrue(home.findViewById(R.id.gx).isShown());
        assertTrue(text(R.id.gx), text(R.id.gx).matches("05:00|04:[0-5][0-9]"));

        tap(home.findViewById(R.id.gs));
        assertToast("Please wait for the countdown to finish");
        tap(home.findViewById(R.id.gv));
        assertToast("Please wait for the countdown to finish");
        assertToolbar("170");
    }

    /**
     * A box the server still counts down (the phone's caches were cleared by signing
     * out) grants nothing and shows the server's wait; when that ends, the tile is ready again, the
     * credit notification is up, and the box opens.
     */
    @Test
    public void boxStillWaitingOnTheServerGrantsNothing() throws Exception {
        tap(home.findViewById(R.id.gs));
        long opened = System.currentTimeMillis();
        ((CheckBox) dialog().findViewById(R.id.ej)).setChecked(false);
        tap(dialog().findViewById(R.id.a36));
        assertToolbar("120");
        closeScreens();
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        signIn(account);
        home = creditTab();
        assertToolbar("120");
        assertFalse(home.findViewById(R.id.gu).isShown());

        // The server's clock moves on to 3 s before the box's 90 s wait ends.
        long waited = System.currentTimeMillis() - opened;
        TestBackend.server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofMillis(87_000 - waited)));
        tap(home.findViewById(R.id.gs));
        waitFor(() -> home.findViewById(R.id.gu).isShown());
        assertFalse(ShadowDialog.getLatestDialog() instanceof CreditPlayCleanDialog);
        assertToolbar("120");
        notifications().cancelAll();
        waitFor(() -> !home.findViewById(R.id.gu).isShown());
        assertNotNull(shadowOf(notifications()).getNotification("credit", 2));

        tap(home.findViewById(R.id.gs));
        assertEquals("+20x2 Credits", dialogText(dialog(), R.id.a36));
        assertToolbar("140");
    }

    /** The daily sign-in grants the streak's first credits, and a video doubles them. */
    @Test
    public void dailySignInDoubledByVideo() {
        signInDaily();
        assertToolbar("120");
    }

    /** Rules: a second sign-in the same day, and doubling it a second time, grant nothing. */
    @Test
    public void secondSignInAndSecondDoublingGrantNothing() {
        signInDaily();
        tap(home.findViewById(R.id.a2y));
        assertToast("You have already signed in today, come back tomorrow");
        Dialog again = dialog();
        assertEquals("Claim 10 x2", dialogText(again, R.id.a36));
        watchAd(again.findViewById(R.id.a36));
        assertToast("Something went wrong, please try again");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertToolbar("120");
    }

    /** A rewarded video grants its credits and counts down today's videos; the ads are reported. */
    @Test
    public void rewardedVideoGrantsCredits() {
        ShadowLog.clear();
        watchAd(home.findViewById(R.id.gy));
        Dialog reward = dialog();
        assertEquals("+30 Credits", dialogText(reward, R.id.a36));
        assertToolbar("130");
        assertEquals("19", text(R.id.a31));
        tap(reward.findViewById(R.id.a36));
        assertFalse(reward.isShowing());
        String events = analytics();
        assertTrue(events, events.contains("ad_action=6, ad_scenes=ad_scenes_video_reward}"));
    }

    /** Rule: after today's 20 rewarded videos the tile shows none left and a tap plays none. */
    @Test
    public void rewardedVideosStopAtTheDailyLimit() {
        for (int i = 1; i <= 20; i++) {
            watchAd(home.findViewById(R.id.gy));
            assertToolbar(String.valueOf(100 + 30 * i));
        }
        assertEquals("0", text(R.id.a31));
        Dialog last = ShadowDialog.getLatestDialog();
        watchAd(home.findViewById(R.id.gy));
        assertToast("You have reached today's limit");
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertToolbar("700");
    }

    /** A box reward doubled by a video; the server keeps the same balance (seen after signing in again). */
    @Test
    public void boxRewardDoubledByVideo() throws Exception {
        tap(home.findViewById(R.id.gs));
        Dialog box1 = dialog();
        assertTrue(((CheckBox) box1.findViewById(R.id.ej)).isChecked());
        watchAd(box1.findViewById(R.id.a36));
        Dialog doubled = dialog();
        assertEquals("You got 20 credits!", dialogText(doubled, R.id.a36));
        assertToolbar("140");
        tap(doubled.findViewById(R.id.a36));
        assertFalse(doubled.isShowing());

        closeScreens();
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        signIn(account);
        home = creditTab();
        assertToolbar("140");
    }

    /** A spin costs a video; the server picks the slice, the wheel shows it and the balance grows by it. */
    @Test
    public void turntableSpinGrantsTheSliceWon() {
        tap(home.findViewById(R.id.a65));
        FragmentActivity wheel = open(TurntableActivity.class, nextScreen());
        assertEquals("100", ((TextView) wheel.findViewById(R.id.turntable_balance)).getText().toString());
        watchAd(wheel.findViewById(R.id.turntable_spin));
        waitFor(() -> dialog().findViewById(R.id.a2v) != null);
        String won = dialogText(dialog(), R.id.a2v);
        long credits = won.equals("+Thanks") ? 0 : Long.parseLong(won.substring(1));
        String balance = CreditDialogHelper.formatCredits(100 + credits);
        assertEquals(balance, ((TextView) wheel.findViewById(R.id.turntable_balance)).getText().toString());
        tap(dialog().findViewById(R.id.he));
        wheel.finish();
        settle(200);
        assertToolbar(balance);
    }

    /** The credit cat home (nothing in the app opens it) shows the balance and leads to Home. */
    @Test
    public void creditCatHomeShowsBalanceAndLeadsHome() {
        FragmentActivity cat = open(CreditCatHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), CreditCatHomeActivity.class));
        assertEquals("100", ((TextView) cat.findViewById(R.id.credit_sub_balance)).getText().toString());
        tap(cat.findViewById(R.id.credit_sub_earn));
        assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    /** Signs in today (+10), then doubles it by watching the video the sign-in dialog offers (+10). */
    private void signInDaily() {
        touch(home.findViewById(R.id.a2y));
        Dialog feed = dialog();
        ViewGroup days = feed.findViewById(R.id.vt);
        assertEquals(7, days.getChildCount());
        for (View shown : new View[] {days.getChildAt(0), days.getChildAt(6), feed.findViewById(R.id.ej), feed.findViewById(R.id.a2x)}) {
            drawnAt(shown);
        }
        assertEquals("Claim 10 x2", dialogText(feed, R.id.a36));
        assertToolbar("110");
        watchAd(feed.findViewById(R.id.a36));
        assertEquals("You got 10 credits!", dialogText(dialog(), R.id.a36));
        tap(dialog().findViewById(R.id.a36));
    }

    /** Starts the launcher activity, follows the app's intents to Home and taps the credit tab. */
    private HomeActivity creditTab() {
        HomeActivity current = startApp();
        settle(500);
        // The purchase reminder Home may show first: the user closes it.
        Fragment remind = current.getSupportFragmentManager().findFragmentByTag("purchase");
        if (remind != null) {
            ((DialogFragment) remind).dismiss();
        }
        tap(tabs(current).get(2));
        return current;
    }

    /**
     * Taps a view that starts a rewarded video and lets it play to its end: 2 s on the looper's
     * clock, while the wall clock moves on by more than a second (the app times a video in whole
     * seconds of wall time). The app also lets a new rewarded video start only 3 s (wall
     * clock) after the last one; that pause is skipped here.
     */
    private static void watchAd(View view) {
        try {
            Field last = Class.forName("net.syladex.yolocall.common.ad.helper.AdHelperBase").getDeclaredField("lastRewardTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        touch(view);
        sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        settle(200);
    }

    private static void tap(View view) {
        view.performClick();
        settle(300);
    }

    /** Waits for the toolbar's balance to show this, as the app's replies arrive. */
    private void assertToolbar(String balance) {
        TextView view = home.findViewById(R.id.a62);
        holdsWithin(() -> balance.equals(view.getText().toString()), 3000);
        assertEquals(balance, view.getText().toString());
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, once it is up. */
    private static Dialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(Dialog dialog, int id) {
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void assertToast(String text) {
        holdsWithin(() -> text.equals(toast()), 3000);
        assertEquals(text, toast());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String analytics() {
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.append(item.msg).append('\n');
        }
        return events.toString();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
