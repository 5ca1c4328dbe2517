package net.syladex.yolocall.config2;

/**
 * <p>Description: Suffixes of the FCM token cache keys ("sp_key_fcm_" + suffix). </p>
 */
public class TokenKeys {

    /** A token received but not yet uploaded. */
    public static final String localTokenKey = "local_token";

    /** The token last uploaded to the server. */
    public static final String tokenKey = "token";
}
