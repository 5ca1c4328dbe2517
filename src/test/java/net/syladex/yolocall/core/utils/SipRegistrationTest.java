/*
 * Checks that signing in registers the user's SIP account and that signing out unregisters it,
 * using Network.incomingCall as the probe: it succeeds while the account is registered and throws
 * IllegalStateException once it is not. The second test feeds connectivity broadcasts by hand, and
 * sets Network.registrarCode to 401 before the second network change, so that re-registering is
 * refused and the user is signed out with the token-expired toast.
 */
package net.syladex.yolocall.core.utils;

import static net.syladex.yolocall.AppDriver.*;
import static net.syladex.yolocall.call.CallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.syladex.indiacall.R;
import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.call.CallTestSupport;
import net.syladex.yolocall.common.auth.AuthManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Network;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The signed-in user's SIP account registers, re-registers and unregisters. */
@RunWith(RobolectricTestRunner.class)
public class SipRegistrationTest extends BackendTest {

    @After
    public void cleanUp() {
        CallTestSupport.tearDown();
    }

    /** Signing in registers the account at the registrar, so calls reach it; signing out ends that. */
    @Test
    public void registersOnSignInAndUnregistersOnSignOut() {
        signInAndRegister();
        // A call that reaches the account without throwing shows it is registered.
        Network.incomingCall("+919876543210", "+12015550123", 4, 600);

        AuthManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        waitFor(() -> !SipRegistrationHelper.registered);
        assertThrows(IllegalStateException.class, () -> Network.incomingCall("+919876543210", "+12015550123", 4, 600));

        signInAndRegister();
        Network.incomingCall("+919876543210", "+12015550123", 4, 600);
    }

    /**
     * A change of network re-registers the account; a registrar that now refuses its password (401)
     * signs the user out with the token-expired notice.
     */
    @Test
    public void networkChangeReRegistersAndRefusalSignsOut() {
        signInAndRegister();
        Context app = RuntimeEnvironment.getApplication();
        // The receiver is created directly and given the broadcast by hand, not through the
        // system.
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(app);
        connectTo("wifi-a");
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Set before the second network change, so the re-registration that change starts meets a
        // 401.
        Network.registrarCode = 401;
        // Another extra-info name makes the second broadcast report a different network.
        connectTo("wifi-b");
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // Both must hold: the user is signed out and the registered flag is cleared.
        waitFor(() -> AuthManager.getInstance(app).getCurrentUser() == null && !SipRegistrationHelper.registered);
        assertEquals(app.getString(R.string.token_expired), toast());
    }

    private static void connectTo(String name) {
        // A connected Wi-Fi NetworkInfo; setActiveNetworkInfo makes it the network that
        // ConnectivityManager reports to the receiver.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(name);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
    }
}
