package net.syladex.yolocall.sip;

import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.state.PrefKeys;

public class SipConfig {

  // The server address is a setting: the "yolocall.sipHost" system property, else the host of
  // ApiEndpoints.apiHost (this machine). The cloud config's server list replaces it once loaded.
  public static final String SERVER_HOST = System.getProperty("yolocall.sipHost",
      ApiEndpoints.apiHost.replaceFirst(":\\d+$", ""));
  /**
   * Host and port are read when this class loads, and later changes are not seen. The port
   * depends on the environment switch PrefKeys.enabled.
   */
  public static final long SERVER_PORT = PrefKeys.enabled ? 5061 : 5060;

  public static final int RETRY_COUNT = 4;

  public static final long CLIENT_PORT = 6123;

  public static int REGISTER_EXPIRY = 120;

  public static int KEEP_ALIVE_INTERVAL = 120;
}
