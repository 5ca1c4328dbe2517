// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): SIP status codes the stand-in network answers.
package org.pjsip.pjsua2;

/**
 * Lists only nine codes, far fewer than pjsip's enum; of() throws IllegalArgumentException for any
 * unlisted code.
 */
public enum pjsip_status_code {
    PJSIP_SC_TRYING(100, "Trying"), PJSIP_SC_RINGING(180, "Ringing"), PJSIP_SC_OK(200, "OK"),
    PJSIP_SC_UNAUTHORIZED(401, "Unauthorized"), PJSIP_SC_NOT_FOUND(404, "Not Found"),
    PJSIP_SC_TEMPORARILY_UNAVAILABLE(480, "Temporarily Unavailable"), PJSIP_SC_BUSY_HERE(486, "Busy Here"),
    PJSIP_SC_REQUEST_TERMINATED(487, "Request Terminated"), PJSIP_SC_DECLINE(603, "Decline");

    private final int value;
    final String reason;

    pjsip_status_code(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int swigValue() {
        return value;
    }

    static pjsip_status_code of(int value) {
        for (pjsip_status_code code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        throw new IllegalArgumentException("No pjsip_status_code " + value);
    }
}
