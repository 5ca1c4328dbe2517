/*
 * Exercises the invite features end to end against the test backend. It covers promo code
 * redemption and its refusals, invite tiers and their claim, the share channels and the links they
 * carry, copying one's own code, the daily share reward, the install-referrer reward and the
 * invite reminder on Home. Each test creates fresh Google accounts with newUser, switches between
 * them with signIn, and checks credit balances through RewardManager; each account starts at 100.
 * After each test, reset closes screens, logs out and lets pending work settle.
 */
package net.syladex.yolocall.invite;

import static net.syladex.yolocall.AppDriver.closeScreens;
import static net.syladex.yolocall.AppDriver.dialogText;
import static net.syladex.yolocall.AppDriver.next;
import static net.syladex.yolocall.AppDriver.screen;
import static net.syladex.yolocall.AppDriver.settle;
import static net.syladex.yolocall.AppDriver.startApp;
import static net.syladex.yolocall.AppDriver.tabs;
import static net.syladex.yolocall.AppDriver.tap;
import static net.syladex.yolocall.AppDriver.texts;
import static net.syladex.yolocall.AppDriver.toast;
import static net.syladex.yolocall.AppDriver.waitFor;
import static net.syladex.yolocall.home.HomeTestSupport.openDrawer;
import static net.syladex.yolocall.home.HomeTestSupport.openFromDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.purchase.PurchaseNativeActivity;
import net.syladex.yolocall.purchase2.RewardManager;
import net.syladex.yolocall.util.ShareHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Invites: the invite screen's tiers and channels, one's own code, promo codes and
 * their refusals, the share page's reward, the install reward and the invite reminder. Users sign
 * in with Google accounts of their own; the backend replacement gives each 100 credits.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends BackendTest {

    /**
     * Counter that goes into each new token, so that every test account is distinct.
     */
    private static int users;

    @After
    public void reset() throws Exception {
        closeScreens();
        auth().logout();
        settle(300);
    }

    /**
     * One user redeems another's code on the page the drawer's Promo code
     * opens (a visitor's drawer has none); both are credited once, the inviter's count follows.
     */
    @Test
    public void promoCodeCreditsBothOnceAndRefusesBadCodes() throws Exception {
        // A visitor's drawer is checked first: it has no Promo code entry.
        auth().loginAsVisitor(RuntimeEnvironment.getApplication(), null);
        waitFor(() -> auth().getCurrentUser() != null);
        HomeActivity visitorHome = startApp();
        openDrawer(visitorHome);
        assertFalse(texts(visitorHome.findViewById(R.id.j7)).contains("Promo code"));
        closeScreens();

        // The inviter's code is kept before switching to the invitee; the inviter starts at 0 of
        // 50 invites.
        String inviter = newUser();
        String inviterCode = auth().getUserProfile().getInviteCode();
        assertTrue(screen(inviteScreen()).contains("Invited: 0/50"));
        newUser();
        HomeActivity home = startApp();
        openDrawer(home);
        // For a Google user the first two drawer entries are Invite friends and Promo code, so
        // entry 1 opens the promo page, which shows the user's own code.
        assertEquals(Arrays.asList("Invite friends", "Promo code"), texts(home.findViewById(R.id.j7)).subList(0, 2));
        FragmentActivity promo = openFromDrawer(home, 1, PromoCodeActivity.class);
        assertTrue(screen(promo).contains(auth().getUserProfile().getInviteCode()));

        // The user's own code in lowercase is still refused as their own, and an unknown code gets
        // the expired message.
        submit(promo, auth().getUserProfile().getInviteCode().toLowerCase());
        assertEquals("You can't use your own promo code", toast());
        submit(promo, "zz9");
        assertEquals("This promo code has expired", toast());
        settle(1000);
        // Redeeming the inviter's code gives +200, so 100 + 200 = 300. A second try is refused and
        // the balance stays at 300.
        submit(promo, inviterCode);
        assertEquals("+200 Credits", dialogText());
        assertEquals(300, RewardManager.getInstance().getCoinBalance());
        settle(1000);
        submit(promo, inviterCode);
        assertEquals("You have already claimed this reward", toast());
        assertEquals(300, RewardManager.getInstance().getCoinBalance());

        // Back as the inviter: the balance is also 100 + 200 = 300, and the invite count is now 1
        // of 50.
        signIn(inviter);
        assertEquals(300, RewardManager.getInstance().getCoinBalance());
        assertTrue(screen(inviteScreen()).contains("Invited: 1/50"));
    }

    /** Three invites fill the first tier, whose reward is claimed once; the channels share the user's link. */
    @Test
    public void invitesFillTheTiersAndTheChannelsShareTheLink() throws Exception {
        String inviter = newUser();
        String code = auth().getUserProfile().getInviteCode();
        String uid = auth().getCurrentUser().getUid();
        // Three fresh users each redeem the code, and each waits until their own balance reaches
        // 300 before the next user is created.
        for (int i = 0; i < 3; i++) {
            newUser();
            RewardManager.getInstance().redeemInviteCode(RuntimeEnvironment.getApplication(), code);
            waitFor(() -> RewardManager.getInstance().getCoinBalance() == 300);
        }
        signIn(inviter);
        FragmentActivity invite = inviteScreen();
        // After three invites the first tier (+300, 3/3) is complete and the second (+600) reads
        // 3/5; R.id.a3w is not clickable.
        assertTrue(screen(invite), screen(invite).contains("Invited: 3/50\n+300\nInvite your first friends\nClaim\n3/3\n+600\nInvite more friends\nClaim\n3/5"));
        assertFalse(invite.findViewById(R.id.a3w).isClickable());

        // Claiming with R.id.a3v adds 300 to the inviter's 100 + 3 × 200, giving 1000, and
        // R.id.a49 then reads Claimed.
        invite.findViewById(R.id.a3v).performClick();
        waitFor(() -> "+300 Credits".equals(dialogText()));
        assertEquals(100 + 3 * 200 + 300, RewardManager.getInstance().getCoinBalance());
        assertEquals("Claimed", ((TextView) invite.findViewById(R.id.a49)).getText().toString());
        assertFalse(invite.findViewById(R.id.a3v).isClickable());

        tapChannel(invite, "Copy link");
        // Each channel's link ends in /s/ followed by the uid, the channel name and a suffix for
        // where it was shared from.
        assertTrue(clipboard(), clipboard().endsWith("/s/" + uid + "-Copy+link_credit_tab"));
        // R.id.a3z opens the channel sheet as a dialog fragment tagged showShareDialogFragment, so
        // its rows are searched inside that dialog's window.
        invite.findViewById(R.id.a3z).performClick();
        settle(300);
        DialogFragment channels = (DialogFragment) invite.getSupportFragmentManager().findFragmentByTag("showShareDialogFragment");
        View sheet = channels.getDialog().getWindow().getDecorView();
        waitFor(() -> screen(invite) != null && find(sheet, "SMS") != null);
        tapChannel(sheet, "SMS");
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Choosing SMS sends an ACTION_SENDTO whose sms_body carries the SMS link, and it closes
        // the sheet.
        assertTrue(sms.getStringExtra("sms_body").endsWith("/s/" + uid + "-SMS_credit_result"));
        assertNull(channels.getDialog());
    }

    /** The detail page shows the user's own code and copies it. */
    @Test
    public void ownCodeIsShownAndCopied() throws Exception {
        newUser();
        String code = auth().getUserProfile().getInviteCode();
        // R.id.mz opens the detail page; R.id.gl copies the code to the clipboard and shows a
        // toast.
        inviteScreen().findViewById(R.id.mz).performClick();
        FragmentActivity detail = next(InviteFriendsDetailActivity.class);
        assertTrue(screen(detail), screen(detail).contains("Earn 200 credits for each friend who joins\n" + code + "\nCopy\n+200 credits : India, Pakistan, Bangladesh"));
        detail.findViewById(R.id.gl).performClick();
        settle(300);
        assertEquals(code, clipboard());
        assertEquals("Promo code copied", toast());
    }

    /** The share page shares through Facebook, and the share is rewarded once a day. */
    @Test
    public void sharePageRewardsAShareOnceADay() throws Exception {
        // Registers an activity under the Facebook package that accepts text/plain ACTION_SEND, so
        // the share page lists a Facebook channel.
        ComponentName facebook = new ComponentName("com.facebook.katana", ShareHelper.FACEBOOK_COMPOSER_HANDLER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(facebook, send);
        newUser();
        ShareActivity.open(startApp(), "sidebar");
        FragmentActivity share = next(ShareActivity.class);
        waitFor(() -> screen(share).contains("Facebook"));

        // The first Facebook share raises the balance to 300. After a second share on the same day
        // and a credit refresh, the balance is still 300.
        tapChannel(share, "Facebook");
        waitFor(() -> RewardManager.getInstance().getCoinBalance() == 300);
        tapChannel(share, "Facebook");
        RewardManager.getInstance().requestCreditInfo(share);
        settle(500);
        assertEquals(300, RewardManager.getInstance().getCoinBalance());
    }

    /** A code from the install link is redeemed on the first plain Home launch, and only once. */
    @Test
    public void installLinkCodeIsRedeemedOnceOnHomeLaunch() throws Exception {
        String inviter = newUser();
        String code = auth().getUserProfile().getInviteCode();
        // Sends the install-referrer broadcast with the inviter's code in utm_invite_code before
        // the invitee signs in and opens Home.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", "utm_source=share&utm_medium=invite&utm_cnl=invite&utm_invite_code=" + code));
        newUser();
        startApp();
        // The reward dialog shows +200 credits, the user's code and a share button. The balance is
        // 300 and the install reward is marked finished.
        waitFor(() -> dialogText() != null && dialogText().startsWith("+200 credits"));
        assertEquals("+200 credits\n" + code + "\nShare my code", dialogText());
        assertEquals(300, RewardManager.getInstance().getCoinBalance());
        assertTrue(InviteHelper.isInstallRewardFinished());

        // The inviter's balance is also 300 after the install redemption.
        signIn(inviter);
        assertEquals(300, RewardManager.getInstance().getCoinBalance());
    }

    /** A new user's next Home launch without a purchase reminder shows the invite reminder once; it opens the invite screen. */
    @Test
    public void reminderShowsOnceAndOpensTheInviteScreen() throws Exception {
        newUser();
        ((View) startApp().findViewById(R.id.a62).getParent()).performClick();
        next(PurchaseNativeActivity.class);
        FragmentActivity home = startApp();
        DialogFragment remind = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("invite");
        assertNotNull(remind);
        assertTrue(screen(home), screen(home).contains("50000\nInvite friends\nInvite friends and earn up to 50000 credits"));
        // R.id.a46 opens the invite screen and closes the reminder; a third launch has no invite
        // fragment.
        remind.getDialog().findViewById(R.id.a46).performClick();
        next(InviteFriendsActivity.class);
        assertNull(remind.getDialog());
        assertNull(startApp().getSupportFragmentManager().findFragmentByTag("invite"));
    }

    private static AuthManager auth() {
        return AuthManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Signs a new Google account in and returns its token. */
    private static String newUser() {
        // nanoTime plus the counter keeps each token unique, both across tests and within one
        // test.
        String token = "invite-user-" + System.nanoTime() + "-" + users++;
        signIn(token);
        return token;
    }

    private static void signIn(String token) {
        // Waits for a uid different from the one before the call. A check for any signed-in user
        // would already pass while the previous account is still current.
        String before = auth().getCurrentUser() == null ? null : auth().getCurrentUser().getUid();
        auth().signInWithGoogle(token, null);
        waitFor(() -> auth().getCurrentUser() != null && !auth().getCurrentUser().getUid().equals(before));
        settle(500);
    }

    /** Home's credit tab, its invite block tapped. */
    private static FragmentActivity inviteScreen() throws Exception {
        // Opens Home, switches to the credits tab and taps R.id.a3y, which must open
        // InviteFriendsActivity.
        HomeActivity home = startApp();
        tap(tabs(home).get(2));
        tap(home.findViewById(R.id.a3y));
        FragmentActivity invite = next(InviteFriendsActivity.class);
        settle(500);
        return invite;
    }

    private static void submit(FragmentActivity promo, String code) {
        // Clears recorded toasts so that toast() afterwards reports only this submission's
        // message.
        ShadowToast.reset();
        ((EditText) promo.findViewById(R.id.jv)).setText(code);
        promo.findViewById(R.id.c9).performClick();
        settle(500);
    }

    private static void tapChannel(FragmentActivity activity, String name) {
        screen(activity);
        tapChannel(activity.getWindow().getDecorView(), name);
    }

    /**
     * Climbs from the matching text to the ancestor that sits directly inside an AdapterView, then
     * clicks that item at its index among the visible children. A name not on screen leaves found
     * null, and the loop then throws.
     */
    private static void tapChannel(View root, String name) {
        View found = find(root, name);
        while (!(found.getParent() instanceof android.widget.AdapterView)) {
            found = (View) found.getParent();
        }
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) found.getParent();
        grid.performItemClick(found, grid.indexOfChild(found), 0);
        settle(500);
    }

    /**
     * Depth-first search for the first TextView whose text equals name exactly; returns null if
     * there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip as text; an empty clipboard makes this throw.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
