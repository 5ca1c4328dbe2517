/*
 * Defines the integer request code for browser screens.
 */
package net.syladex.yolocall.browser;

public class RequestCodes {
    public static final int BROWSER_REQUEST_CODE = 1001;
}
