/*
 * Holds Intent extra keys and a default type value for browser screens.
 */
package net.syladex.yolocall.browser;

import net.syladex.yolocall.state.PrefKeys;

public class BrowserConstants extends PrefKeys {
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    public static final int DEFAULT_TYPE = 1;
}
