/*
 * Drives the running app under Robolectric to check Home: the tab bar and which tab fragment is
 * visible, the toolbar balance and the credits badge, the tab fragments after the activity is
 * recreated, the screens and dialogs each key_extra_action code opens, and a purchase result
 * flowing back into the numbers tab. Every test signs in first. Each test ends by resetting the
 * billing stub to ITEM_UNAVAILABLE and calling tearDown, so a purchase result set by one test does
 * not carry into the next. Tabs are told apart by the simple class names of the fragments in the
 * R.id.m0 container, as visibleTab reports them.
 */
package net.syladex.yolocall.home;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.home.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.browser.BrowserToolbarActivity;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.fcm.bean.NotifyActivityBean;
import net.syladex.yolocall.fcm.bean.NotifyInviteBean;
import net.syladex.yolocall.invite.InviteFriendsActivity;
import net.syladex.yolocall.message.MessageActivity;
import net.syladex.yolocall.purchase.PurchaseNativeActivity;
import net.syladex.yolocall.purchase.credit.CreditPrefKeys;
import net.syladex.yolocall.secondnumber.BuySecondNumberActivity;
import net.syladex.yolocall.secondnumber.NumbersTestSupport;
import net.syladex.yolocall.welcome.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home: its three tabs, the toolbar's balance, the badge, tabs after a restore,
 * the key_extra_action codes other screens and pushes send, and screen results for its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends BackendTest {

    /**
     * Expected simple class names of the three tab fragments, in tab order; list indexes 0, 1 and
     * 2 match the bottom bar's positions.
     */
    private static final String CALLS = "CallFragment";
    private static final String NUMBERS = "SecNumFragment";
    private static final String CREDITS = "CreditFragment";

    @Before
    public void signInFirst() {
        signIn();
    }

    @After
    public void close() {
        // Restores the billing stub's default result. boughtNumberShowsWhenTheBuyScreenReturns
        // sets OK, and without this reset later purchases in the same run would succeed.
        BillingClient.setTestPurchaseResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
        tearDown();
    }

    /** The credits tab's badge shows to a user who is not VIP: a visitor. */
    @Test
    public void tabsBalanceAndBadge() {
        // The profile refresh that follows the Google sign-in would otherwise land on the visitor.
        waitForProfileRefresh();
        // Switches to a visitor account, then waits until the profile reports a visitor before
        // Home starts, since the badge and balance checks depend on it.
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).loginAsVisitor(RuntimeEnvironment.getApplication(), null);
        waitFor(() -> AuthManager.getInstance(RuntimeEnvironment.getApplication()).getUserProfile().isVisitor());
        // The badge-clicked flag is set, yet the credits badge is still expected below for this
        // visitor.
        CacheHelper.put(HomeConstants.SHORT_HOME_BADGE_CLICKED_KEY, true);
        HomeActivity home = startApp();
        // The toolbar balance reads 100 for the fresh visitor.
        assertEquals("100", ((TextView) home.findViewById(R.id.a62)).getText().toString());
        assertEquals(Arrays.asList("Calls", "Numbers", "Credits"), texts(home.findViewById(R.id.lz)));
        // One flag per tab, from badges: only the third, credits, tab shows its badge.
        assertEquals(Arrays.asList(false, false, true), badges(home));
        assertEquals(CALLS, visibleTab(home));
        // Each tap must leave exactly that tab's fragment visible; visibleTab fails if two are
        // shown at once.
        tap(tabs(home).get(1));
        assertEquals(NUMBERS, visibleTab(home));
        tap(tabs(home).get(2));
        assertEquals(CREDITS, visibleTab(home));
        tap(tabs(home).get(0));
        assertEquals(CALLS, visibleTab(home));

        // The parent of the balance text is tapped, not the text itself, and it opens the purchase
        // screen.
        tap((View) home.findViewById(R.id.a62).getParent());
        assertEquals(PurchaseNativeActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void restoredHomeKeepsOneFragmentPerTab() {
        HomeActivity home = startApp();
        tap(tabs(home).get(1));
        // Recreating the activity after selecting tab 1 checks that both the visible fragment and
        // the bar's selected position survive the restore.
        home = recreate(home);
        assertEquals(NUMBERS, visibleTab(home));
        assertEquals(1, ((BottomNavigationBar) home.findViewById(R.id.lz)).getCurrentSelectedPosition());
        tap(tabs(home).get(2));
        tap(tabs(home).get(0));
        // Collects the tags of every fragment in the R.id.m0 container. After all three tabs are
        // visited there must be exactly three, one per tab in tab order, so the restored fragments
        // were reused rather than added again.
        List<String> tags = new ArrayList<>();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.m0) {
                tags.add(fragment.getTag());
            }
        }
        assertEquals(Arrays.asList(CALLS, NUMBERS, CREDITS), tags);
        assertEquals(CALLS, visibleTab(home));
    }

    /** The key_extra_action codes: tabs, screens and dialogs each one opens on a running Home. */
    @Test
    public void actionCodes() {
        HomeActivity home = startApp();
        // Pairs of {action code, expected tab index}; for example {1006, 1} must select the
        // numbers tab and put the bar at position 1. Each round first returns to tab 0 so that a
        // switch can be seen.
        int[][] tabCodes = {{1001, 2}, {1005, 2}, {1999, 2}, {2004, 2}, {2007, 2}, {1006, 1}, {2101, 1}};
        for (int[] code : tabCodes) {
            tap(tabs(home).get(0));
            newIntent(home, action(code[0]));
            assertEquals("action " + code[0], Arrays.asList(CALLS, NUMBERS, CREDITS).get(code[1]), visibleTab(home));
            assertEquals(code[1], ((BottomNavigationBar) home.findViewById(R.id.lz)).getCurrentSelectedPosition());
        }

        // These two codes end on the numbers tab and start no other screen.
        for (int code : new int[]{1004, 2008}) {
            newIntent(home, action(code));
            assertEquals(NUMBERS, visibleTab(home));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }

        // 2005 stays on the calls tab and expects R.id.e0 on screen.
        newIntent(home, action(2005));
        assertEquals(CALLS, visibleTab(home));
        assertTrue(home.findViewById(R.id.e0).isShown());

        newIntent(home, action(2006));
        assertEquals(PurchaseNativeActivity.class.getName(), nextScreen().getComponent().getClassName());

        // 2102 carries the sender and receiving numbers. Home switches to the numbers tab and
        // opens MessageActivity with the receiving number as extra_key_sec_number_do.
        newIntent(home, action(2102).putExtra("key_fcm_msg_from", "+12125550123").putExtra("key_fcm_msg_to", "+12015550100"));
        assertEquals(NUMBERS, visibleTab(home));
        Intent message = nextScreen();
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("+12015550100", message.getStringExtra("extra_key_sec_number_do"));

        // With newShowRegisterPageKey set, 1003 shows the dialog tagged "success". It is dismissed
        // so that later steps start with no dialog open.
        CacheHelper.put(CreditPrefKeys.newShowRegisterPageKey, true);
        newIntent(home, action(1003));
        assertNotNull(dialog(home, "success"));
        dialog(home, "success").dismiss();

        // 2001 carries an invite bean; its credit of 50 is rendered as "+50 Credits".
        NotifyInviteBean invite = new NotifyInviteBean();
        invite.setInviteUser("Alice");
        invite.setCredit(50);
        newIntent(home, action(2001).putExtra("fcm_invite_extra", invite));
        // The invite dialog is looked up only after the main looper has been idled for 1600 ms.
        // Tapping R.id.a36 closes it and opens the invite screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        Dialog inviteDialog = ShadowDialog.getLatestDialog();
        assertTrue(inviteDialog.isShowing());
        assertEquals(Arrays.asList("+50 Credits"), texts(inviteDialog.getWindow().getDecorView()));
        tap(inviteDialog.findViewById(R.id.a36));
        assertFalse(inviteDialog.isShowing());
        assertEquals(InviteFriendsActivity.class.getName(), nextScreen().getComponent().getClassName());

        // 2002 with an in-app bean: the dialog shows the bean's link text, extra text and button
        // label, and its button opens the URL in BrowserToolbarActivity. The dialog is dismissed
        // because 2003 shows its own dialog under the same "activities" tag.
        newIntent(home, action(2002).putExtra("fcm_activity_extra", activityBean(true)));
        Dialog offer = dialog(home, "activities");
        assertEquals(Arrays.asList("Spring offer", "Double credits all week", "Open"), texts(offer.getWindow().getDecorView()));
        tap(offer.findViewById(R.id.common_dialog_button));
        Intent page = nextScreen();
        assertEquals(BrowserToolbarActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://example.org/offer", page.getStringExtra(BrowserToolbarActivity.EXTRA_URL));
        offer.dismiss();

        // With openInapp false, the same button instead starts a chooser wrapping an intent whose
        // data is the bean's URL.
        newIntent(home, action(2003).putExtra("fcm_activity_extra", activityBean(false)));
        tap(dialog(home, "activities").findViewById(R.id.common_dialog_button));
        Intent chooser = nextScreen();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.parse("http://example.org/offer"), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    /** 3000: a number dialled from the phone's own dialer reaches Home's call confirmation. */
    @Test
    public void systemDialerNumberOpensCallConfirmation() {
        HomeActivity home = startApp();
        // A call intent sent to the splash screen is forwarded as an intent carrying action code
        // 3000, which the test then hands to the running Home.
        open(new Intent(Intent.ACTION_CALL, Uri.parse("tel:+1-212-555-0123"))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Intent next = nextScreen();
        assertEquals(3000, next.getIntExtra("key_extra_action", 0));
        newIntent(home, next);
        // The confirmation dialog appears asynchronously. Its text holds the dialled number's
        // digits without the country prefix and dashes: 2125550123 from tel:+1-212-555-0123.
        waitFor(() -> dialog(home, "call_confirm_dialog_show_tag") != null);
        assertTrue(texts(dialog(home, "call_confirm_dialog_show_tag").getWindow().getDecorView()).toString(),
                texts(dialog(home, "call_confirm_dialog_show_tag").getWindow().getDecorView()).contains("2125550123"));
    }

    /** A number bought from the numbers tab appears there once the buy screen returns to Home. */
    @Test
    public void boughtNumberShowsWhenTheBuyScreenReturns() {
        // Lets the stubbed purchase succeed; close() puts back ITEM_UNAVAILABLE.
        BillingClient.setTestPurchaseResult(BillingClient.BillingResponseCode.OK);
        HomeActivity home = startApp();
        tap(tabs(home).get(1));
        // Taps by visible text through the buy flow: country, first offered number, price, Pay,
        // Done.
        tap(home, "Get a second number");
        Intent buyIntent = nextScreen();
        BuySecondNumberActivity buy = open(buyIntent);
        tap(buy, "United States");
        String number = NumbersTestSupport.firstOffer(buy);
        tap(buy, number);
        tap(buy, "$4.99");
        tap(buy, "Pay");
        tap(buy, "Done");
        // The buy screen has finished, but Home's list is still empty because it refreshes only
        // when the result reaches Home.
        assertTrue(buy.isFinishing());
        assertTrue(NumbersTestSupport.rows(home).isEmpty());

        // Delivers the buy screen's result code to Home as the result for the request made with
        // buyIntent. The list then fills with one row containing the bought number.
        shadowOf(home).receiveResult(buyIntent, shadowOf(buy).getResultCode(), null);
        waitFor(() -> NumbersTestSupport.rows(home).size() == 1);
        assertTrue(NumbersTestSupport.rows(home).get(0).contains(number));
    }

    /**
     * Builds an intent for HomeActivity carrying a key_extra_action code. Tests pass it to
     * newIntent so that the Home already running receives it.
     */
    private static Intent action(int code) {
        return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("key_extra_action", code);
    }

    /**
     * Offer bean for the 2002 and 2003 cases; as those assertions show, inApp decides between the
     * in-app browser and the chooser.
     */
    private static NotifyActivityBean activityBean(boolean inApp) {
        NotifyActivityBean bean = new NotifyActivityBean();
        bean.setLinkText("Spring offer");
        bean.setExtraText("Double credits all week");
        bean.setBtn("Open");
        bean.setUrl("http://example.org/offer");
        bean.setOpenInapp(inApp);
        return bean;
    }

    /**
     * For each tab view, finds the descendants whose class name ends in BadgeTextView and reports
     * whether the first one is VISIBLE. A tab with no such view makes get(0) throw.
     */
    private static List<Boolean> badges(HomeActivity home) {
        List<Boolean> shown = new ArrayList<>();
        for (View tab : tabs(home)) {
            List<View> badge = new ArrayList<>();
            collect(tab, badge, "BadgeTextView");
            shown.add(badge.get(0).getVisibility() == View.VISIBLE);
        }
        return shown;
    }

    /**
     * Depth-first search that adds a matching view and does not look inside it; groups that don't
     * match are searched child by child.
     */
    private static void collect(View view, List<View> found, String typeSuffix) {
        if (view.getClass().getSimpleName().endsWith(typeSuffix)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found, typeSuffix);
            }
        }
    }
}
