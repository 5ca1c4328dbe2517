/*
 * Reports sidebar taps as a single ud_sidebar event. Each named wrapper calls reportSidebarClick
 * with the click action and twelve int flags, in which only its own item is 1. Every event
 * therefore carries all twelve flag keys, and the one set to 1 identifies the item.
 * reportSidebarClick writes the action string and the flags under their keys and does nothing when
 * the context is null.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames;

public class SidebarReportUtils {

    /**
     * Values for the action argument; every wrapper in this class passes CLICK_ACTION.
     */
    public static class SidebarActions {
        public static final String SHOW_ACTION = "show";
        public static final String CLICK_ACTION = "click";
    }

    public static class SidebarKeys extends EventNames.EventParamBase{
        public static final String SIDEBAR_ACTION_KEY = "ud_sidebar_action";
        public static final String SETTINGS_KEY = "ud_sidebar_settings";
        public static final String INVITE_KEY = "ud_sidebar_invite";
        public static final String SHARE_KEY = "ud_sidebar_share";
        public static final String PROMO_KEY = "ud_sidebar_promo";
        public static final String FEEDBACK_KEY = "ud_sidebar_feedback";
        public static final String CALL_RATES_KEY = "ud_sidebar_call_rates";
        public static final String LIKE_KEY = "ud_sidebar_like";
        public static final String FIVE_STAR_KEY = "ud_sidebar_5star";
        public static final String NICKNAME_KEY = "ud_sidebar_nickname";
        public static final String AVATAR_KEY = "ud_sidebar_avatar";
        public static final String ABOUT_KEY = "ud_sidebar_about";
        public static final String PURCHASE_KEY = "ud_sidebar_purchase";
    }

    public static void reportSidebarAbout(Context context) {
        // Flag order is settings, invite, share, promo, feedback, callRates, like, fiveStar,
        // nickname, avatar, about, purchase; here the eleventh flag, about, is 1.
        reportSidebarClick(context, SidebarActions.CLICK_ACTION, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0);
    }

    public static void reportSidebarAvatar(Context context) {
        // The tenth position, avatar, is the only 1.
        reportSidebarClick(context, SidebarActions.CLICK_ACTION, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0);
    }

    public static void reportSidebarCallRates(Context context) {
        reportSidebarClick(context, SidebarActions.CLICK_ACTION, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0);
    }

    public static void reportSidebarFeedback(Context context) {
        reportSidebarClick(context, SidebarActions.CLICK_ACTION, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0);
    }

    public static void reportSidebar5Star(Context context) {
        // The eighth position is fiveStar, which is logged under ud_sidebar_5star.
        reportSidebarClick(context, SidebarActions.CLICK_ACTION, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0);
    }

    public static void reportSidebarInvite(Context context) {
        reportSidebarClick(context, SidebarActions.CLICK_ACTION, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public static void reportSidebarLike(Context context) {
        reportSidebarClick(context, SidebarActions.CLICK_ACTION, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0);
    }

    public static void reportSidebarNickname(Context context) {
        reportSidebarClick(context, SidebarActions.CLICK_ACTION, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0);
    }

    public static void reportSidebarPromo(Context context) {
        reportSidebarClick(context, SidebarActions.CLICK_ACTION, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public static void reportSidebarPurchase(Context context) {
        // Purchase is the last of the twelve positions.
        reportSidebarClick(context, SidebarActions.CLICK_ACTION, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1);
    }

    public static void reportSidebarSettings(Context context) {
        // Settings is the first flag position.
        reportSidebarClick(context, SidebarActions.CLICK_ACTION, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public static void reportSidebarShare(Context context) {
        reportSidebarClick(context, SidebarActions.CLICK_ACTION, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public static void reportSidebarClick(Context context, @NonNull String action, int settings, int invite, int share, int promo, int feedback, int callRates, int like, int fiveStar
            , int nickname, int avatar, int about, int purchase) {
        // The flags are positional ints with no check, so a direct caller can set several or none.
        // Adding a sidebar item means a new key, a new parameter and an extra argument in every
        // wrapper call.
        if (context == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString(SidebarKeys.SIDEBAR_ACTION_KEY, action);

        params.putInt(SidebarKeys.SETTINGS_KEY, settings);
        params.putInt(SidebarKeys.INVITE_KEY, invite);
        params.putInt(SidebarKeys.SHARE_KEY, share);
        params.putInt(SidebarKeys.PROMO_KEY, promo);
        params.putInt(SidebarKeys.FEEDBACK_KEY, feedback);
        params.putInt(SidebarKeys.CALL_RATES_KEY, callRates);
        params.putInt(SidebarKeys.LIKE_KEY, like);
        params.putInt(SidebarKeys.FIVE_STAR_KEY, fiveStar);
        params.putInt(SidebarKeys.NICKNAME_KEY, nickname);
        params.putInt(SidebarKeys.AVATAR_KEY, avatar);
        params.putInt(SidebarKeys.ABOUT_KEY, about);
        params.putInt(SidebarKeys.PURCHASE_KEY, purchase);

        // All values go under one event name, so unset items read as 0 rather than missing; for
        // example, reportSidebarShare gives ud_sidebar_share=1 and the other eleven flags 0.
        AnalyticsUtils.logEventWithBundle(context, "ud_sidebar", params);
    }

}
