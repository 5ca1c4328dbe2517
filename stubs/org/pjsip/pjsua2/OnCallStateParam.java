// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): parameter of Call.onCallState.
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
