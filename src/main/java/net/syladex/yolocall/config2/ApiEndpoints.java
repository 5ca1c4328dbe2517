package net.syladex.yolocall.config2;

import net.syladex.yolocall.state.PrefKeys;

/**
 * <p>Description: Where the app's server is. apiHost is host[:port] with no scheme; UrlBuilder
 * adds the scheme from PrefKeys.enabled (https when true). It points at this machine: the
 * "yolocall.apiHost" system property sets it, and the start and tests may also set the field. </p>
 */
public class ApiEndpoints {

    public static String apiHost = System.getProperty("yolocall.apiHost", "127.0.0.1:8089");

    /** Carries EncryptUtils' digest of the request body. */
    public static final String authorizationHeader = "Authorization";

    /**
     * Web pages on the same server. They follow apiHost and PrefKeys.enabled as they read when
     * this class loads.
     */
    public static String HTTPS_BASE_URL = (PrefKeys.enabled ? "https://" : "http://") + apiHost;
    public static String GAME_HOME_URL = HTTPS_BASE_URL + "/game/home";
    /** Prefix of the game page paths that game pages pass in. */
    public static String gameStaticUrl = HTTPS_BASE_URL + "/game/";
    public static String privacyPolicyUrl = HTTPS_BASE_URL + "/privacy";
    public static String buyProductsUrl = HTTPS_BASE_URL + "/buy";
    public static String callingRatesUrl = HTTPS_BASE_URL + "/rates";
}
