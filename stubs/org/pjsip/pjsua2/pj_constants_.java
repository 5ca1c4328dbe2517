// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): boolean constants.
package org.pjsip.pjsua2;

public enum pj_constants_ {
    PJ_TRUE;

    public int swigValue() {
        return 1;
    }
}
