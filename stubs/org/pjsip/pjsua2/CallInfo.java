// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): snapshot of a call's state.
package org.pjsip.pjsua2;

public class CallInfo {
    private final int id;
    private final pjsip_inv_state state;
    private final pjsip_role_e role;
    private final pjsip_status_code lastStatusCode;
    private final String lastReason, remoteUri;
    private final CallMediaInfoVector media = new CallMediaInfoVector();

    CallInfo(Call call) {
        id = call.id;
        state = call.state;
        role = call.incoming ? pjsip_role_e.PJSIP_ROLE_UAS : pjsip_role_e.PJSIP_ROLE_UAC;
        lastStatusCode = call.code;
        lastReason = call.reason;
        remoteUri = call.remoteUri;
        if (call.media != null) {
            media.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE));
        }
    }

    public int getId() {
        return id;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public String getStateText() {
        return state.name().substring("PJSIP_INV_STATE_".length());
    }

    public pjsip_role_e getRole() {
        return role;
    }

    public pjsip_status_code getLastStatusCode() {
        return lastStatusCode;
    }

    public String getLastReason() {
        return lastReason;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    /**
     * This stub returns the remote URI here, while pjsua2 reports the remote Contact header, which
     * can differ from it.
     */
    public String getRemoteContact() {
        return remoteUri;
    }
}
