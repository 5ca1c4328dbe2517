// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): list of a call's media.
package org.pjsip.pjsua2;

public class CallMediaInfoVector extends java.util.ArrayList<CallMediaInfo> {
}
