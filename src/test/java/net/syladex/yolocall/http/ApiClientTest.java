/*
 * Sends requests through the app's ApiClient to the test backend and checks what reaches the
 * ResponseCallback. The cases are a successful visitor login delivered on the main thread, a
 * backend refusal with its code and message, a 404 for an unknown path, and -11 for a port nothing
 * listens on. post records the callback's response and thread in fields, then polls for them while
 * idling the main looper.
 */
package net.syladex.yolocall.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.InetAddress;
import java.net.ServerSocket;

import net.syladex.yolocall.BackendTest;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.data.model.LoginRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends BackendTest {

    /**
     * Written by the callback and read by post. It is reset to null before each request so that a
     * reply left from an earlier request cannot pass.
     */
    private ApiResponse2<LoginResponse> reply;
    private Thread replyThread;

    /** Posts through the app's client and waits, idling the main looper, for the callback. */
    private ApiResponse2<LoginResponse> post(String url, BaseRequest request) throws InterruptedException {
        reply = null;
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).postJson(url, request,
                new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onResponse(ApiResponse2<LoginResponse> response) {
                        reply = response;
                        replyThread = Thread.currentThread();
                    }
                });
        // Polls up to 100 × 50 ms, about five seconds, idling the main looper each round because
        // the callback only runs there.
        for (int i = 0; i < 100 && reply == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no reply", reply);
        return reply;
    }

    @Test
    public void replyReachesCallbackOnMainThread() throws Exception {
        ApiResponse2<LoginResponse> response = post(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "login/visitor"), new BaseRequest());
        assertTrue(response.getMessage(), response.isSuccess());
        assertFalse(response.getData().getUid().isEmpty());
        // The callback ran on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), replyThread);
    }

    @Test
    public void serverErrorsAndUnreachableServerGiveTheirCodes() throws Exception {
        LoginRequest unknown = new LoginRequest();
        unknown.setPhoneNumber("+12015550199");
        unknown.setPassword("secret1");
        ApiResponse2<LoginResponse> refused = post(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "login/pwd"), unknown);
        assertEquals(22, refused.getErrorCode());
        assertEquals("User not found", refused.getMessage());

        assertEquals(404, post(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "no/such/path"), new BaseRequest()).getErrorCode());

        int closedPort;
        // Binding port 0 gets a free loopback port. The try block closes the socket, so the
        // request goes to a port with no listener.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(-11, post("http://127.0.0.1:" + closedPort + "/login/visitor", new BaseRequest()).getErrorCode());
    }
}
