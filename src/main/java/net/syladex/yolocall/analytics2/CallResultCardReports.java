/*
 * Logs shows and clicks of cards on the call-result screen to Firebase as event
 * ud_call_result_card. Each event carries a card-type number and an action number. Every public
 * method is a fixed pair that calls the private reportCardAction with one CARD_TYPE_ constant and
 * one CardAction value. reportCardAction returns without logging when context is null.
 */
package net.syladex.yolocall.analytics2;

import android.content.Context;
import android.os.Bundle;

import net.syladex.yolocall.analytics.AnalyticsUtils;
import net.syladex.yolocall.analytics.keys.EventNames.EventParamBase;

/**
 * 通话结果界面卡片相关行为。
 */
public class CallResultCardReports {

    /**
     * The ActionN suffix in the method names below is this number. Methods ending in Action1
     * report a show, and methods ending in Action2 report a click.
     */
    public static class CardAction{
        /**
         * 展示
         */
        public static final int CARD_ACTION_SHOW = 1;
        /**
         * 点击
         */
        public static final int CARD_ACTION_CLICK = 2;
    }

    /**
     * Holds both the card numbers and the two parameter keys. The TypeN part of each method name
     * is the card number, so reportCardType14Action2 sends type 14 with action 2.
     */
    public static class CallResultCardKeys extends EventParamBase {
        public static final int CARD_TYPE_1 = 1;
        public static final int CARD_TYPE_3 = 3;
        public static final int CARD_TYPE_4 = 4;
        public static final int CARD_TYPE_5 = 5;
        public static final int CARD_TYPE_6 = 6;
        public static final int CARD_TYPE_7 = 7;
        public static final int CARD_TYPE_8 = 8;
        public static final int CARD_TYPE_9 = 9;
        public static final int CARD_TYPE_10 = 10;
        public static final int CARD_TYPE_11 = 11;
        public static final int CARD_TYPE_12 = 12;
        public static final int CARD_TYPE_13 = 13;
        public static final int CARD_TYPE_14 = 14;
        public static final int CARD_TYPE_15 = 15;

        /**
         * 推送卡片ID
         */
        public static final String KEY_CARD_TYPE = "ud_call_result_card_type";

        /**
         * 行为ID
         */
        public static final String KEY_CARD_ACTION = "ud_call_result_card_action";
    }

    /**
     * 上报卡片行为
     *
     * @param cardType     卡片ID
     * @param action 行为ID  1 展示  2 点击
     */
    private static void reportCardAction(Context context, int cardType, int action) {
        // A null context ends the call with nothing logged and no error, so any of the wrappers
        // can be called safely before a context exists.
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();

        // Both values are ints. For example, a click on card 9 logs ud_call_result_card_type=9 and
        // ud_call_result_card_action=2.
        bundle.putInt(CallResultCardKeys.KEY_CARD_TYPE, cardType);
        bundle.putInt(CallResultCardKeys.KEY_CARD_ACTION, action);

        AnalyticsUtils.logEventWithBundle(context, "ud_call_result_card", bundle);
    }

    /**
     * Click on card 1. The wrappers are not in card-number order, so search by method name when
     * adding or changing a card.
     */
    public static void reportCardType1Action2(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_1, CardAction.CARD_ACTION_CLICK);
    }

    /**
     * Show of card 1, sending the pair type 1 and action 1.
     */
    public static void reportCardType1Action1(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_1, CardAction.CARD_ACTION_SHOW);
    }

    /**
     * Click on card 14, the same pattern with type 14.
     */
    public static void reportCardType14Action2(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_14, CardAction.CARD_ACTION_CLICK);
    }

    /**
     * Show of card 14.
     */
    public static void reportCardType14Action1(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_14, CardAction.CARD_ACTION_SHOW);
    }

    /**
     * Click on card 15.
     */
    public static void reportCardType15Action2(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_15, CardAction.CARD_ACTION_CLICK);
    }

    /**
     * Show of card 15.
     */
    public static void reportCardType15Action1(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_15, CardAction.CARD_ACTION_SHOW);
    }

    /**
     * Click on card 12.
     */
    public static void reportCardType12Action2(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_12, CardAction.CARD_ACTION_CLICK);
    }

    /**
     * Show of card 12.
     */
    public static void reportCardType12Action1(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_12, CardAction.CARD_ACTION_SHOW);
    }

    /**
     * Click on card 13.
     */
    public static void reportCardType13Action2(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_13, CardAction.CARD_ACTION_CLICK);
    }

    /**
     * Show of card 13.
     */
    public static void reportCardType13Action1(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_13, CardAction.CARD_ACTION_SHOW);
    }

    /**
     * Click on card 4.
     */
    public static void reportCardType4Action2(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_4, CardAction.CARD_ACTION_CLICK);
    }

    /**
     * Show of card 4.
     */
    public static void reportCardType4Action1(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_4, CardAction.CARD_ACTION_SHOW);
    }

    /**
     * Click on card 9.
     */
    public static void reportCardType9Action2(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_9, CardAction.CARD_ACTION_CLICK);
    }

    /**
     * Show of card 9.
     */
    public static void reportCardType9Action1(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_9, CardAction.CARD_ACTION_SHOW);
    }

    /**
     * Click on card 6.
     */
    public static void reportCardType6Action2(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_6, CardAction.CARD_ACTION_CLICK);
    }

    /**
     * Show of card 6.
     */
    public static void reportCardType6Action1(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_6, CardAction.CARD_ACTION_SHOW);
    }

    /**
     * Click on card 7.
     */
    public static void reportCardType7Action2(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_7, CardAction.CARD_ACTION_CLICK);
    }

    /**
     * Show of card 7.
     */
    public static void reportCardType7Action1(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_7, CardAction.CARD_ACTION_SHOW);
    }

    /**
     * Click on card 10.
     */
    public static void reportCardType10Action2(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_10, CardAction.CARD_ACTION_CLICK);
    }

    /**
     * Show of card 10.
     */
    public static void reportCardType10Action1(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_10, CardAction.CARD_ACTION_SHOW);
    }

    /**
     * Click on card 3.
     */
    public static void reportCardType3Action2(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_3, CardAction.CARD_ACTION_CLICK);
    }

    /**
     * Show of card 3.
     */
    public static void reportCardType3Action1(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_3, CardAction.CARD_ACTION_SHOW);
    }

    /**
     * Click on card 8.
     */
    public static void reportCardType8Action2(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_8, CardAction.CARD_ACTION_CLICK);
    }

    /**
     * Show of card 8.
     */
    public static void reportCardType8Action1(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_8, CardAction.CARD_ACTION_SHOW);
    }

    /**
     * Click on card 5.
     */
    public static void reportCardType5Action2(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_5, CardAction.CARD_ACTION_CLICK);
    }

    /**
     * Show of card 5.
     */
    public static void reportCardType5Action1(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_5, CardAction.CARD_ACTION_SHOW);
    }

    /**
     * Click on card 11.
     */
    public static void reportCardType11Action2(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_11, CardAction.CARD_ACTION_CLICK);
    }

    /**
     * Show of card 11. A new card needs a CARD_TYPE_ constant plus its own show and click pair
     * written like these.
     */
    public static void reportCardType11Action1(Context context) {
        reportCardAction(context, CallResultCardKeys.CARD_TYPE_11, CardAction.CARD_ACTION_SHOW);
    }
}
