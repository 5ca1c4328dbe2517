// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): parameter of Account.onRegState.
package org.pjsip.pjsua2;

public class OnRegStateParam {
    private final pjsip_status_code code;
    private final int expiration;

    OnRegStateParam(pjsip_status_code code, int expiration) {
        this.code = code;
        this.expiration = expiration;
    }

    public pjsip_status_code getCode() {
        return code;
    }

    public String getReason() {
        return code.reason;
    }

    public int getExpiration() {
        return expiration;
    }
}
