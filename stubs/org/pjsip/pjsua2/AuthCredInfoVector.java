// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): list of credentials.
package org.pjsip.pjsua2;

public class AuthCredInfoVector extends java.util.ArrayList<AuthCredInfo> {
}
