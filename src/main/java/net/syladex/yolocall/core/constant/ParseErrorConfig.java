package net.syladex.yolocall.core.constant;

/**
 * <p>Description: Which result codes ResponseHandler must not toast the server message for. </p>
 */
public class ParseErrorConfig {

    /**
     * True for success (0), for the local request and parse codes (negative), and for the codes
     * ResponseHandler already reports with its own notice (1, 3, 5, 6, 9, 72).
     */
    public static boolean invalidErrorCode(int errorCode) {
        switch (errorCode) {
            case 0:
            case 1:
            case 3:
            case 5:
            case 6:
            case 9:
            case 72:
                return true;
            default:
                return errorCode < 0;
        }
    }
}
