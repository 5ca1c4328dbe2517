// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): presence of a buddy.
package org.pjsip.pjsua2;

public class PresenceStatus {
    private final pjsua_buddy_status status;

    PresenceStatus(pjsua_buddy_status status) {
        this.status = status;
    }

    public pjsua_buddy_status getStatus() {
        return status;
    }

    public String getStatusText() {
        return "";
    }
}
