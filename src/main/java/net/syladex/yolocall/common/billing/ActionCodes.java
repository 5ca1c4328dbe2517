/*
 * Integer action codes; isDefaultOrCode82 is true for 0 or 82 and false for every other code.
 */
package net.syladex.yolocall.common.billing;

public class ActionCodes {

    public static int DEFAULT_CODE = 0;

    public static int CODE_TWO = 2;

    public static int CODE_THREE = 3;

    public static int CODE_81 = 81;

    public static int CODE_82 = 82;

    public static boolean isDefaultOrCode82(int code) {
        return code == DEFAULT_CODE || code == CODE_82;
    }
}
