/*
 * Drives the app's messaging service directly and checks token upload, the notifications pushes
 * post, and where tapping one leads. push puts the action into a RemoteMessage under
 * "key_extra_action", adds the given key/value pairs, and hands it to a freshly set-up
 * RemoteMessagingService. It then returns the one notification that appeared. tapNotification
 * checks that notification's title and text, sends its content intent through a Parcel, and builds
 * a HomeActivity from it. Each Home built this way is kept in homes, so push and reset can destroy
 * it before the next step.
 */
package net.syladex.yolocall.fcm;

import static net.syladex.yolocall.AppDriver.closeScreens;
import static net.syladex.yolocall.AppDriver.dialogText;
import static net.syladex.yolocall.AppDriver.next;
import static net.syladex.yolocall.AppDriver.screen;
import static net.syladex.yolocall.AppDriver.settle;
import static net.syladex.yolocall.AppDriver.signIn;
import static net.syladex.yolocall.AppDriver.startApp;
import static net.syladex.yolocall.AppDriver.tap;
import static net.syladex.yolocall.AppDriver.waitFor;
import static net.syladex.yolocall.AppDriver.waitForProfileRefresh;
import static net.syladex.yolocall.AppDriver.waitForText;
import static net.syladex.yolocall.secondnumber.NumbersTestSupport.buyNumber;
import static net.syladex.yolocall.secondnumber.NumbersTestSupport.e164;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.browser.BrowserToolbarActivity;
import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.message.MessageActivity;
import net.syladex.yolocall.message.MessageChatListActivity;
import net.syladex.yolocall.message.MessageRepository;
import net.syladex.yolocall.purchase.PurchaseNativeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Push messages: each is handed to the app's messaging service as the push host would,
 * with the data the server sends; a notification's tap is delivered to Home as Android would, the
 * intent parcelled on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends BackendTest {

    /**
     * Controllers of every Home that tapNotification built; closeHomes destroys them and empties
     * the list, so each push starts with no Home left over from an earlier tap.
     */
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();

    /**
     * Runs after each test, so the next one starts signed out with no open screens and with
     * billing answering ITEM_UNAVAILABLE again; numberMessageRefreshesTheOpenMessageScreens
     * switches billing to OK.
     */
    @After
    public void reset() {
        closeHomes();
        closeScreens();
        BillingClient.setTestPurchaseResult(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // Lets work queued by the logout run before the next test begins.
        settle(300);
    }

    /** A token that comes while signed out is uploaded at sign-in; the same token is not sent again. */
    @Test
    public void newTokenIsUploadedOnce() {
        // While signed out, the token is only stored locally under sp_key_fcm_local_token;
        // sp_key_fcm_token, which records an uploaded token, stays empty.
        service().onNewToken("token-1");
        assertEquals("token-1", CacheHelper.getString("sp_key_fcm_local_token", ""));
        settle(300);
        assertEquals("", CacheHelper.getString("sp_key_fcm_token", ""));

        // Signing in uploads the pending local token; once the upload is recorded under
        // sp_key_fcm_token, the local copy is cleared.
        signIn();
        waitFor(() -> "token-1".equals(CacheHelper.getString("sp_key_fcm_token", "")));
        assertEquals("", CacheHelper.getString("sp_key_fcm_local_token", ""));
        // The profile refresh at sign-in tells the auth listeners again, which resend the token
        // still pending then; its late reply would record token-1 over token-2.
        waitForProfileRefresh();
        // Waits out that late resend, so its reply lands before token-2 is sent rather than after.
        settle(1500);
        // A token already uploaded is not kept as pending, so the local key stays empty.
        service().onNewToken("token-1");
        assertEquals("", CacheHelper.getString("sp_key_fcm_local_token", ""));
        // A new token is uploaded straight away, because a user is now signed in.
        service().onNewToken("token-2");
        waitFor(() -> "token-2".equals(CacheHelper.getString("sp_key_fcm_token", "")));
    }

    /** In the background each action posts its notification; its tap opens Home on the screen it names. */
    @Test
    public void eachPushShowsItsNotificationAndHomeOpensItsScreen() throws Exception {
        signIn();
        startApp();
        // With the screens closed the app is in the background, so each push below posts a
        // notification instead of starting Home.
        closeScreens();
        // Invite action 2001: its data fill the notification text, and the Home it opens shows a
        // dialog reading "+200 Credits".
        HomeActivity home = tapNotification(push("2001", "key_fcm_invite_user", "Bob", "key_fcm_invite_credit", "200", "key_fcm_invite_count", "1"),
                "Invite successful", "Bob joined with your invite. You got 200 credits!");
        waitFor(() -> "+200 Credits".equals(dialogText()));

        // Activity action 2002 with open-in-app "true": Home shows the title, description and
        // button, and tapping the button opens the URL in BrowserToolbarActivity.
        home = tapNotification(push("2002", "key_fcm_title", "Weekend sale", "key_fcm_desc", "Half price credits", "key_fcm_activity_btn", "Open",
                "key_fcm_activity_url", "https://yolocall.test/sale", "key_fcm_activity_open_inapp", "true"), "Weekend sale", "Half price credits");
        assertTrue(screen(home), screen(home).startsWith("Weekend sale\nHalf price credits\nOpen\n"));
        tap(home, "Open");
        assertEquals("https://yolocall.test/sale", next(BrowserToolbarActivity.class).getIntent().getStringExtra(BrowserToolbarActivity.EXTRA_URL));

        // Action 2006 leads from Home on to PurchaseNativeActivity.
        tapNotification(push("2006", "key_fcm_title", "Offer", "key_fcm_desc", "Credits on sale"), "Offer", "Credits on sale");
        next(PurchaseNativeActivity.class);

        // Actions 2007, 2008 and 2101 each select a bottom tab, at positions 2, 0 and 1
        // respectively.
        home = tapNotification(push("2007", "key_fcm_title", "Reminder", "key_fcm_desc", "Claim your credits"), "Reminder", "Claim your credits");
        assertEquals(2, tab(home));
        home = tapNotification(push("2008", "key_fcm_title", "Notice", "key_fcm_desc", "Maintenance tonight"), "Notice", "Maintenance tonight");
        assertEquals(0, tab(home));
        home = tapNotification(push("2101", "key_fcm_title", "Numbers", "key_fcm_desc", "New numbers in stock"), "Numbers", "New numbers in stock");
        assertEquals(1, tab(home));

        // Number message 2102 selects tab 1 and also opens MessageActivity with the receiving
        // number in "extra_key_sec_number_do".
        home = tapNotification(push("2102", "key_fcm_title", "New SMS", "key_fcm_desc", "Hello", "key_fcm_msg_from", "+12125550123",
                "key_fcm_msg_to", "+12125550199", "key_fcm_msg_uuid", "u-1"), "New SMS", "Hello");
        assertEquals(1, tab(home));
        assertEquals("+12125550199", next(MessageActivity.class).getIntent().getStringExtra("extra_key_sec_number_do"));
    }

    /** Rules: in the foreground the invite and activity pushes open Home at once; unknown actions and signed-out invites show nothing. */
    @Test
    public void foregroundUnknownAndSignedOutPushes() throws Exception {
        // Signed out, with no app started, none of these pushes posts a notification: not the
        // invite, not the activity push, not the numeric unknown action 9999, and not the
        // non-numeric action "soon".
        push("2001", "key_fcm_invite_user", "Bob", "key_fcm_invite_credit", "200", "key_fcm_invite_count", "1");
        push("2002", "key_fcm_title", "Weekend sale", "key_fcm_desc", "Half price credits");
        push("9999", "key_fcm_title", "Unknown");
        push("soon", "key_fcm_title", "Unknown");
        settle(300);
        assertEquals(0, notifications().size());

        // Signed in with the app in the foreground, the invite push posts no notification. The
        // next activity started is HomeActivity, carrying 2001 as the int extra
        // "key_extra_action".
        signIn();
        startApp();
        push("9999", "key_fcm_title", "Unknown");
        push("2001", "key_fcm_invite_user", "Bob", "key_fcm_invite_credit", "200", "key_fcm_invite_count", "1");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2001, started.getIntExtra("key_extra_action", 0));
        assertEquals(0, notifications().size());
    }

    /** A number message while the message list or the chat is open refreshes it. */
    @Test
    public void numberMessageRefreshesTheOpenMessageScreens() throws Exception {
        // Billing is set to OK so buyNumber succeeds; two numbers are bought, one to receive and
        // one to send.
        signIn();
        BillingClient.setTestPurchaseResult(BillingClient.BillingResponseCode.OK);
        String mine = e164(buyNumber());
        String other = e164(buyNumber());
        closeScreens();
        // The backend gets the SMS with uuid u-1 before its push arrives, so the message list has
        // it to show.
        MessageRepository.getInstance().sendSms(RuntimeEnvironment.getApplication(), other, mine, "First one", System.currentTimeMillis(), "u-1");
        settle(500);
        tapNotification(push("2102", "key_fcm_title", "New SMS", "key_fcm_desc", "First one", "key_fcm_msg_from", other,
                "key_fcm_msg_to", mine, "key_fcm_msg_uuid", "u-1"), "New SMS", "First one");
        // The tapped Home is destroyed, and next then picks up the MessageActivity that Home
        // started.
        closeHomes();
        FragmentActivity list = next(MessageActivity.class);
        waitForText(list, "First one");

        MessageRepository.getInstance().sendSms(RuntimeEnvironment.getApplication(), other, mine, "Second one", System.currentTimeMillis(), "u-2");
        settle(500);
        // With the message list open, the push posts no notification. Instead the app starts
        // MessageActivity again, and newIntent hands that intent to the open list, which then
        // shows the new text.
        assertNull(push("2102", "key_fcm_msg_from", other, "key_fcm_msg_to", mine, "key_fcm_msg_uuid", "u-2"));
        newIntent(list, MessageActivity.class);
        waitForText(list, "Second one");

        tap(list, "Second one");
        FragmentActivity chat = next(MessageChatListActivity.class);
        waitForText(chat, "Second one");
        MessageRepository.getInstance().sendSms(RuntimeEnvironment.getApplication(), other, mine, "Third one", System.currentTimeMillis(), "u-3");
        settle(500);
        // The same holds with the chat open: no notification, and a new intent for
        // MessageChatListActivity.
        assertNull(push("2102", "key_fcm_msg_from", other, "key_fcm_msg_to", mine, "key_fcm_msg_uuid", "u-3"));
        newIntent(chat, MessageChatListActivity.class);
        waitForText(chat, "Third one");
    }

    /**
     * Builds a new service instance for each call, so no service object carries state from one
     * push to the next.
     */
    private static RemoteMessagingService service() {
        return Robolectric.setupService(RemoteMessagingService.class);
    }

    private void closeHomes() {
        for (ActivityController<HomeActivity> home : homes) {
            // Winds the activity down through pause, stop and destroy in lifecycle order.
            home.pause().stop().destroy();
        }
        homes.clear();
    }

    /**
     * Closes the Home screens that notifications opened, then hands a push with this action and these
     * data pairs to the messaging service; returns the notification it posted, if any.
     */
    private Notification push(String action, String... data) {
        // Any Home from the previous tap is gone before this push is handled.
        closeHomes();
        // Data come as key/value pairs read two at a time. For example ("key_fcm_title", "Offer",
        // "key_fcm_desc", "Credits on sale") adds two entries. An odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        RemoteMessage.Builder message = new RemoteMessage.Builder("app").addData("key_extra_action", action);
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // Takes a snapshot first; the first notification not in it is the one this push posted,
        // and null means none was posted.
        List<Notification> before = notifications();
        service().onMessageReceived(message.build());
        settle(200);
        for (Notification notification : notifications()) {
            if (!before.contains(notification)) {
                return notification;
            }
        }
        return null;
    }

    /** Checks the notification's texts, then delivers its intent to a new Home as Android would. */
    private HomeActivity tapNotification(Notification notification, String title, String text) {
        assertNotNull(notification);
        assertEquals(title, String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(text, String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The intent saved in the notification's PendingIntent. Writing it to a Parcel and reading
        // it back gives Home only what survives parcelling, as a real tap would.
        Intent sent = shadowOf(notification.contentIntent).getSavedIntent();
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // setup takes Home through create, start and resume; the controller is kept so closeHomes
        // can destroy it later.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, delivered).setup();
        homes.add(home);
        settle(500);
        return home.get();
    }

    /** The intent the app started for this single-top screen, delivered to the open one as Android would. */
    private static void newIntent(FragmentActivity open, Class<?> type) {
        // The next started activity must be the single-top screen's own type.
        // callActivityOnNewIntent hands it to the already open instance instead of building a new
        // one.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        new Instrumentation().callActivityOnNewIntent(open, started);
        settle(300);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification currently posted, as recorded by the shadow NotificationManager.
        return shadowOf(manager).getAllNotifications();
    }

    private static int tab(HomeActivity home) {
        // The selected position, counted from 0, of the view that the code casts to
        // BottomNavigationBar.
        return ((BottomNavigationBar) home.findViewById(R.id.lz)).getCurrentSelectedPosition();
    }
}
