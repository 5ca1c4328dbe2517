package net.syladex.yolocall.env.config;

import net.syladex.yolocall.state.PrefKeys;

/**
 * Server environment settings. TLS for SIP follows the app's secure-transport switch
 * (PrefKeys.enabled) as it reads when this class loads, the same switch that picks the SIP port
 * in SipConfig.
 */
public class ServerEnv {

    public static boolean TLS_ENABLED = PrefKeys.enabled;
}
