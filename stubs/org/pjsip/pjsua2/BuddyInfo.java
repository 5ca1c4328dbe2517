// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): snapshot of a buddy's presence.
package org.pjsip.pjsua2;

public class BuddyInfo {
    private final pjsip_evsub_state subState;
    private final PresenceStatus presStatus;

    BuddyInfo(pjsip_evsub_state subState, pjsua_buddy_status status) {
        this.subState = subState;
        this.presStatus = new PresenceStatus(status);
    }

    public pjsip_evsub_state getSubState() {
        return subState;
    }

    public PresenceStatus getPresStatus() {
        return presStatus;
    }
}
