/*
 * Picks either a callee's standard value or its high value, depending on a cached boolean switch.
 * Each method returns the number together with its decimal text, and both methods read the same
 * switch key.
 */
package net.syladex.yolocall.call.picker;

import android.util.Pair;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.call.CalleeInfo;

public class CallKeyPairs {
    /**
     * get affordable minutes
     */
    public static Pair<Long, String> getAffordableMinutes(CalleeInfo calleeInfo) {
        // A null callee gives (0, "0"), so callers always get a non-null pair whose text matches
        // the number.
        if (calleeInfo == null) {
            return new Pair<>(0L, "0");
        }

        final long first = calleeInfo.getAffordMins();
        final long second = calleeInfo.getHighAffordMins();
        final String affordMinsText = String.valueOf(first);
        final String highAffordMinsText = String.valueOf(second);
        // The switch is read from the cache on every call and counts as off when it was never
        // stored. For example, with afford minutes 30 and high afford minutes 12, the result is
        // (12, "12") when the switch is on and (30, "30") when it is off.
        if (CacheHelper.getBoolean("sp_key_call_key_for_hd_line_switch", false)) {
            return new Pair<>(second, highAffordMinsText);
        } else {
            return new Pair<>(first, affordMinsText);
        }
    }

    /**
     * get credit rate
     */
    public static Pair<Long, String> getCreditRate(CalleeInfo calleeInfo) {
        // Same rule as getAffordableMinutes, applied to the credit-rate fields instead of the
        // minutes fields.
        if (calleeInfo == null) {
            return new Pair<>(0L, "0");
        }
        final long first = calleeInfo.getCreditRate();
        final long second = calleeInfo.getHighCreditRate();
        final String creditRateText = String.valueOf(first);
        final String highCreditRateText = String.valueOf(second);
        if (CacheHelper.getBoolean("sp_key_call_key_for_hd_line_switch", false)) {
            return new Pair<>(second, highCreditRateText);
        } else {
            return new Pair<>(first, creditRateText);
        }
    }
}
