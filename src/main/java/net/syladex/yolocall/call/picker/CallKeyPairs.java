package net.syladex.yolocall.call.picker;

import android.util.Pair;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.common.call.CalleeInfo;

/**
 * The switch "sp_key_call_key_for_hd_line_switch" decides which variant each method returns; it
 * defaults to false, so the standard fields are used.
 */
public class CallKeyPairs {
    /**
     * get primary key pair
     */
    public static Pair<Long, String> getPrimaryKeyPair(CalleeInfo calleeInfo) {
        // A null callee yields (0, "0") instead of throwing. The string half is always the decimal
        // form of the long, e.g. 120 becomes "120".
        if (calleeInfo == null) {
            return new Pair<>(0L, "0");
        }

        final long first = calleeInfo.getAffordMins();
        final long second = calleeInfo.getHighAffordMins();
        final String first1 = String.valueOf(first);
        final String second1 = String.valueOf(second);
        if (CacheHelper.getBoolean("sp_key_call_key_for_hd_line_switch", false)) {
            return new Pair<>(second, second1);
        } else {
            return new Pair<>(first, first1);
        }
    }

    /**
     * get secondary key pair
     */
    public static Pair<Long, String> getSecondaryKeyPair(CalleeInfo calleeInfo) {
        // Same rule as the primary pair, applied to the credit-rate fields instead of the minutes
        // fields.
        if (calleeInfo == null) {
            return new Pair<>(0L, "0");
        }
        final long first = calleeInfo.getCreditRate();
        final long second = calleeInfo.getHighCreditRate();
        final String first1 = String.valueOf(first);
        final String second1 = String.valueOf(second);
        if (CacheHelper.getBoolean("sp_key_call_key_for_hd_line_switch", false)) {
            return new Pair<>(second, second1);
        } else {
            return new Pair<>(first, first1);
        }
    }
}
