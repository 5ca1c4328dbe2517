// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): a port of the stack's audio bridge.
package org.pjsip.pjsua2;

public class Media {
}
