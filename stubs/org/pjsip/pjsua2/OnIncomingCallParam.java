// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): parameter of Account.onIncomingCall.
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
    private final int callId;
    private final SipRxData rdata;

    OnIncomingCallParam(int callId, String invite) {
        this.callId = callId;
        this.rdata = new SipRxData(invite);
    }

    public int getCallId() {
        return callId;
    }

    public SipRxData getRdata() {
        return rdata;
    }
}
