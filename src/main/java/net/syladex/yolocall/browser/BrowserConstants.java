package net.syladex.yolocall.browser;

import net.syladex.yolocall.config2.PreferenceKeys;

public class BrowserConstants extends PreferenceKeys {
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    public static final int DEFAULT_TYPE = 1;
}
