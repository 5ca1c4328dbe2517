/*
 * Starts calls in with Network.incomingCall and ends them with Network.remoteHangup. It then
 * checks the incoming screen, the result screen and balance, the missed-call notification and the
 * stored call records. Each test signs in first, and records are read only after tearDown has run.
 */
package net.syladex.yolocall.call;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.call.CallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.call.result.CallResultActivity;
import net.syladex.yolocall.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Network;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A call in, answered (and billed at its credit_rate), declined or missed. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest extends BackendTest {

    @After
    public void cleanUp() {
        tearDown();
    }

    @Test
    public void answeredCallConnectsAndEnds() {
        signInAndRegister();
        HomeActivity home = home();
        // The returned id is later passed to audioConnected and remoteHangup. The last argument
        // drives the "10" asserted for cr below, and 30 in the next test gives "< 1".
        int id = Network.incomingCall("+919876543210", "+12015550123", 4, 600);
        IncomingCallActivity incoming = openNext(IncomingCallActivity.class);
        // The caller's number is shown grouped with spaces, as "+91 98765 43210".
        assertEquals("+91 98765 43210", text(incoming, R.id.nc));
        assertEquals("4", text(incoming, R.id.ua));
        assertEquals("10", text(incoming, R.id.cr));

        incoming.findViewById(R.id.n_).performClick();
        waitFor(() -> incoming.findViewById(R.id.p).isShown());
        assertFalse(incoming.findViewById(R.id.vc).isShown());
        assertTrue(incoming.findViewById(R.id.nb).isShown());
        // Clicking n_ connects the call's audio and swaps vc for nb on the same screen.
        assertTrue(Network.audioConnected(id));
        settle(1000);

        Network.remoteHangup(id);
        waitFor(incoming::isFinishing);
        CallResultActivity result = openNext(CallResultActivity.class);
        // The charge of 4 matches the third argument, and 100 credits minus 4 leaves the 96 shown
        // on both the result and home screens.
        assertEquals("4", text(result, R.id.tn));
        waitFor(() -> text(result, R.id.to).equals("96"));
        assertEquals("96", text(home, R.id.a62));
        tearDown();
        // Status 4 marks this answered incoming call. Declining gives 5 and a caller who hangs up
        // before an answer gives 3, as the next test checks.
        assertEquals(4, records(9876543210L).get(0).status);
    }

    /** Declining ends the call and goes home; a call the caller gives up on leaves a missed-call notice. */
    @Test
    public void declinedAndMissedCalls() {
        signInAndRegister();
        home();
        Network.incomingCall("+919876543211", "+12015550123", 4, 30);
        IncomingCallActivity incoming = openNext(IncomingCallActivity.class);
        assertEquals("< 1", text(incoming, R.id.cr));
        // Clicking n9 declines: the screen finishes and HomeActivity is started.
        incoming.findViewById(R.id.n9).performClick();
        waitFor(incoming::isFinishing);
        assertTrue(started(HomeActivity.class));

        int id = Network.incomingCall("+919876543212", "+12015550123", 4, 600);
        IncomingCallActivity missed = openNext(IncomingCallActivity.class);
        // The far end hangs up before anything on the screen is clicked, which makes this a missed
        // call.
        Network.remoteHangup(id);
        waitFor(missed::isFinishing);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // String.valueOf turns a missing title into "null", so a notification without a title
        // fails the match instead of throwing.
        assertTrue(shadowOf(notifications).getAllNotifications().stream().anyMatch(notice ->
                String.valueOf(notice.extras.getString(Notification.EXTRA_TITLE)).endsWith("919876543212")));
        tearDown();

        assertEquals(5, records(9876543211L).get(0).status);
        assertEquals(3, records(9876543212L).get(0).status);
    }
}
