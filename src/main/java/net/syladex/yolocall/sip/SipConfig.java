package net.syladex.yolocall.sip;

import net.syladex.yolocall.state.PrefKeys;

public class SipConfig {

  // The server address and port depend on the environment switch.
  public static final String SERVER_HOST = PrefKeys.enabled
      ? "203.0.113.10"
      : "203.0.113.20";
  /**
   * Host and port both follow PrefKeys.enabled as it reads when this class loads, and later
   * changes are not seen.
   */
  public static final long SERVER_PORT = PrefKeys.enabled ? 5061 : 5060;

  public static final int RETRY_COUNT = 4;

  public static final long CLIENT_PORT = 6123;

  public static int REGISTER_EXPIRY = 120;

  public static int KEEP_ALIVE_INTERVAL = 120;
}
