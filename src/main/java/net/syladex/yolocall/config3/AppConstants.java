/*
 * Compile-time constants shared across the app: build-derived identity values, string keys for
 * intent extras and actions, and a set of integer codes. The String and int literal fields are
 * compile-time constants, so callers embed their values when compiled and must be rebuilt to see a
 * change. appVersion is not a constant expression; it is computed once when this class is
 * initialized.
 */
package net.syladex.yolocall.config3;

import net.syladex.yolocall.BuildConfig;

public class AppConstants {

    /** The client identity that ApiClient sends with every request. */
    public static final String channel = BuildConfig.CHANNEL;
    /**
     * VERSION_CODE is turned into its decimal text, so a version code of 42 becomes "42".
     */
    public static final String appVersion = String.valueOf(BuildConfig.VERSION_CODE);
    public static final String packageName = BuildConfig.PACKAGE_NAME;

    /**
     * These strings are lookup keys; changing a value stops code from finding anything stored or
     * passed under the old string.
     */
    public static final String KEY_SHORT_HOME_ENTERED = "sp_key_short_home_key_is_enter_home";
    public static final String KEY_SHORT_HOME_SPAN_2_DAY = "sp_key_short_home_key_is_span_2_day";

    /**
     * Extra and action names must match exactly between the code that puts them into an intent and
     * the code that reads them.
     */
    public static final String EXTRA_ACTION_FROM = "key_extra_action_from";
    public static final String EXTRA_ACTION = "key_extra_action";
    public static final String ACTION_FROM_FCM = "action_from_fcm";
    public static final String ACTION_FCM_NOTIFICATION = "action_fcm_notification";
    public static final String ACTION_FCM_NEW_TITLE = "action_fcm_new_title";
    public static final String ACTION_FCM_NEW_MESSAGE = "action_fcm_new_message";

    /**
     * Codes are plain ints whose names repeat their values, so callers compare by value. CODE_2005
     * sits in this group even though its value is in the 2000 range.
     */
    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_1005 = 1005;
    public static final int CODE_1006 = 1006;
    public static final int CODE_2005 = 2005;
    public static final int CODE_1999 = 1999;

    public static final int CODE_2001 = 2001;
    public static final int CODE_2002 = 2002;
    public static final int CODE_2003 = 2003;
    public static final int CODE_2004 = 2004;
    public static final int CODE_2006 = 2006;
    public static final int CODE_2007 = 2007;
    public static final int CODE_2008 = 2008;

    public static final int CODE_2101 = 2101;
    public static final int CODE_2102 = 2102;

    public static final int CODE_3000 = 3000;

    /**
     * An extra key, separate from the action keys above, so it can be read without checking the
     * action fields.
     */
    public static final String EXTRA_CALLEE_DIAL_FROM_SYSTEM_CONTACT = "key_extra_callee_dial_from_system_contact";
}
