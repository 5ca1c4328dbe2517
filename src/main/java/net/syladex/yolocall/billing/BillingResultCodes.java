/*
 * Decides whether a server code from BillingFlow's submission lets the purchase be consumed:
 * ActionCodes.DEFAULT_CODE, RECOVERABLE_CODE_3 (82) and RECOVERABLE_CODE_2 (53) return true, any
 * other code false.
 */
package net.syladex.yolocall.billing;

import net.syladex.yolocall.common.billing.ActionCodes;

public class BillingResultCodes {

    public static int RECOVERABLE_CODE_1 = 52;
    public static int RECOVERABLE_CODE_2 = 53;
    public static int RECOVERABLE_CODE_3 = 82;

    /**
     * 判断code是否是可恢复性的
     */
    public static boolean isRecoverable(int code) {
        if (code == ActionCodes.DEFAULT_CODE) {
            return true;
        }
        if (code == RECOVERABLE_CODE_3) {
            return true;
        }

        if (code == RECOVERABLE_CODE_2) {
            return true;
        }
        return false;
    }

}
