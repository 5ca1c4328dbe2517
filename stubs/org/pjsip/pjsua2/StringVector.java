// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): list of strings.
package org.pjsip.pjsua2;

public class StringVector extends java.util.ArrayList<String> {
}
