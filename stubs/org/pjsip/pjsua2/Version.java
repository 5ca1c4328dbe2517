// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): library version.
package org.pjsip.pjsua2;

public class Version {
    public String getFull() {
        return "2.x-standin";
    }
}
