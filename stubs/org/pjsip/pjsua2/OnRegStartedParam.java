// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): parameter of Account.onRegStarted.
package org.pjsip.pjsua2;

public class OnRegStartedParam {
}
