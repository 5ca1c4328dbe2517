// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): log decoration flags.
package org.pjsip.pjsua2;

public enum pj_log_decoration {
    PJ_LOG_HAS_SENDER(64), PJ_LOG_HAS_NEWLINE(128), PJ_LOG_HAS_CR(256);

    private final int value;

    pj_log_decoration(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }
}
