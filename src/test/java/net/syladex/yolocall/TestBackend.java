/*
 * Starts the backend replacement on a port the OS picks, then points the app's static endpoint
 * fields and the yolocall.apiHost property at plain HTTP on that loopback address. stop shuts the
 * server down and clears the field.
 */
package net.syladex.yolocall;

import backend.BackendServer;

import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.state.PrefKeys;

/** Starts the backend replacement on a free loopback port and points the app's setting at it. */
public final class TestBackend {

    /**
     * Null before start and after stop. Steps read it to fetch the codes the backend sent.
     */
    public static BackendServer server;

    public static BackendServer start() {
        server = BackendServer.start(0);
        String host = "127.0.0.1:" + server.getPort();
        System.setProperty("yolocall.apiHost", host);
        PrefKeys.enabled = false;
        ApiEndpoints.apiHost = host;
        ApiEndpoints.HTTPS_BASE_URL = "http://" + host;
        ApiEndpoints.GAME_HOME_URL = ApiEndpoints.HTTPS_BASE_URL + "/game/home";
        ApiEndpoints.gameStaticUrl = ApiEndpoints.HTTPS_BASE_URL + "/game/";
        ApiEndpoints.privacyPolicyUrl = ApiEndpoints.HTTPS_BASE_URL + "/privacy";
        ApiEndpoints.buyProductsUrl = ApiEndpoints.HTTPS_BASE_URL + "/buy";
        ApiEndpoints.callingRatesUrl = ApiEndpoints.HTTPS_BASE_URL + "/rates";
        return server;
    }

    public static void stop() {
        // A second stop, or a stop without a start, does nothing.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private TestBackend() {
    }
}
