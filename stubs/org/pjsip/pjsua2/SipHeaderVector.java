// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): list of SIP headers.
package org.pjsip.pjsua2;

public class SipHeaderVector extends java.util.ArrayList<SipHeader> {
}
