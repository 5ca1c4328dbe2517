/*
 * Reports steps of the welcome screen as Firebase events, each one logged under the single name
 * WELCOME_EVENT through AnalyticsUtils.logEventWithBundle. Every report method builds a fresh
 * Bundle holding exactly one parameter, so the key alone says which step happened and the value
 * carries its detail: a WelcomeState number, an error text or a count passed in by the caller. The
 * methods hold no state and can be called in any order.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames;

public class WelcomeEvents {

    private static final String TAG = "GameReportUtils";

    /**
     * The keys have package access, so only classes in analytics2 can read them; inheriting from
     * EventParamBase also exposes Firebase's standard parameter names through this class.
     */
    public static class WelcomeKeys extends EventNames.EventParamBase {
        static final String SHOW_KEY = "ud_welcome_show";
        static final String CLICK_PHONE_KEY = "ud_welcome_click_phone";
        static final String CLICK_MAIL_KEY = "ud_welcome_click_mail";
        static final String SIGN_GOOGLE_KEY = "ud_welcome_sign_google";
        static final String SIGN_GOOGLE_ERROR_KEY = "ud_welcome_sign_google_error";
        static final String SIGN_FB_KEY = "ud_welcome_sign_fb";
        static final String SIGN_FB_ERROR_KEY = "ud_welcome_sign_fb_error";
        static final String SIGN_VISITOR_NEW_KEY = "ud_welcome_sign_visitor_new";
        static final String SIGN_VISITOR_RESULT_NEW_KEY = "ud_welcome_sign_visitor_result_new";
        static final String NUM_KEY = "ud_welcome_num";

    }

    /**
     * 上报新手引导页展示
     */
    public static void reportWelcomeShow(Context context) {
        Bundle params = new Bundle();
        params.putInt(WelcomeKeys.SHOW_KEY, WelcomeState.STATE_ONE);
        AnalyticsUtils.logEventWithBundle(context, EventNames.EventConstants.WELCOME_EVENT, params);
    }

    /**
     * STATE_ONE marks a shown, clicked or started step and STATE_TWO only a sign-in success, so a
     * Google sign-in that finishes logs ud_welcome_sign_google=1 and later
     * ud_welcome_sign_google=2 as two separate events.
     */
    public static class WelcomeState {
        static final int STATE_ONE = 1;
        static final int STATE_TWO = 2;
    }

    public static class WelcomeDefaultKeys extends EventNames.EventParamBase {

    }

    public static void reportWelcomePhoneClick(Context context) {
        Bundle params = new Bundle();
        params.putInt(WelcomeKeys.CLICK_PHONE_KEY, WelcomeState.STATE_ONE);
        AnalyticsUtils.logEventWithBundle(context, EventNames.EventConstants.WELCOME_EVENT, params);
    }

    public static void reportWelcomeMailClick(Context context) {
        Bundle params = new Bundle();
        params.putInt(WelcomeKeys.CLICK_MAIL_KEY, WelcomeState.STATE_ONE);
        AnalyticsUtils.logEventWithBundle(context, EventNames.EventConstants.WELCOME_EVENT, params);
    }

    public static void reportWelcomeSignGoogleStart(Context context) {
        Bundle params = new Bundle();
        params.putInt(WelcomeKeys.SIGN_GOOGLE_KEY, WelcomeState.STATE_ONE);
        AnalyticsUtils.logEventWithBundle(context, EventNames.EventConstants.WELCOME_EVENT, params);
    }

    /**
     * Reuses SIGN_GOOGLE_KEY rather than a separate success key, so start and success are told
     * apart only by the value 1 or 2.
     */
    public static void reportWelcomeSignGoogleSuccess(Context context) {
        Bundle params = new Bundle();
        params.putInt(WelcomeKeys.SIGN_GOOGLE_KEY, WelcomeState.STATE_TWO);
        AnalyticsUtils.logEventWithBundle(context, EventNames.EventConstants.WELCOME_EVENT, params);
    }

    public static void reportWelcomeSignFbStart(Context context) {
        Bundle params = new Bundle();
        params.putInt(WelcomeKeys.SIGN_FB_KEY, WelcomeState.STATE_ONE);
        AnalyticsUtils.logEventWithBundle(context, EventNames.EventConstants.WELCOME_EVENT, params);
    }

    public static void reportWelcomeSignFbSuccess(Context context) {
        Bundle params = new Bundle();
        params.putInt(WelcomeKeys.SIGN_FB_KEY, WelcomeState.STATE_TWO);
        AnalyticsUtils.logEventWithBundle(context, EventNames.EventConstants.WELCOME_EVENT, params);
    }

    /**
     * Errors go under their own key as a string, with no WelcomeState value, and the text is
     * stored as the caller gave it.
     */
    public static void reportWelcomeSignGoogleError(Context context, String error) {

        Bundle params = new Bundle();
        params.putString(WelcomeKeys.SIGN_GOOGLE_ERROR_KEY, error);
        AnalyticsUtils.logEventWithBundle(context, EventNames.EventConstants.WELCOME_EVENT, params);

    }

    /**
     * Only a start marker with STATE_ONE is logged here; the outcome is reported separately
     * through reportWelcomeVisitorResultNew.
     */
    public static void reportWelcomeVisitorNew(Context context) {
        Bundle params = new Bundle();
        params.putInt(WelcomeKeys.SIGN_VISITOR_NEW_KEY, WelcomeState.STATE_ONE);
        AnalyticsUtils.logEventWithBundle(context, EventNames.EventConstants.WELCOME_EVENT, params);
    }

    public static void reportWelcomeSignFbError(Context context, String error) {

        Bundle params = new Bundle();
        params.putString(WelcomeKeys.SIGN_FB_ERROR_KEY, error);
        AnalyticsUtils.logEventWithBundle(context, EventNames.EventConstants.WELCOME_EVENT, params);
    }

    /**
     * The count is logged as given, e.g. reportWelcomeNum(ctx, 3) yields ud_welcome_num=3 under
     * WELCOME_EVENT.
     */
    public static void reportWelcomeNum(Context context, int numberCount) {

        Bundle params = new Bundle();
        params.putInt(WelcomeKeys.NUM_KEY, numberCount);
        AnalyticsUtils.logEventWithBundle(context, EventNames.EventConstants.WELCOME_EVENT, params);
    }

    /**
     * The result value comes from the caller and is not limited to the WelcomeState numbers.
     */
    public static void reportWelcomeVisitorResultNew(Context context, int result) {

        Bundle params = new Bundle();
        params.putInt(WelcomeKeys.SIGN_VISITOR_RESULT_NEW_KEY, result);
        AnalyticsUtils.logEventWithBundle(context, EventNames.EventConstants.WELCOME_EVENT, params);
    }

}
