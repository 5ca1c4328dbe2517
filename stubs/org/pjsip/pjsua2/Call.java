// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): a call. makeCall, answer and hangup ask the
// stand-in Network, which moves the call through its INVITE states and reports them on the stack's worker
// thread; a connected call gets an audio port in the bridge.
package org.pjsip.pjsua2;

import static org.pjsip.pjsua2.pjsip_inv_state.*;

public class Call {
    final Account account;
    int id;
    boolean incoming, answered, ending, deleted;
    pjsip_inv_state state = PJSIP_INV_STATE_NULL;
    pjsip_status_code code = pjsip_status_code.PJSIP_SC_TRYING;
    /** When the call was confirmed (wall-clock ms), 0 while it never was. */
    long connectedAt;
    String reason = code.reason, remoteUri = "";
    AudioMedia media;
    SipHeaderVector headers = new SipHeaderVector();

    public Call(Account account) {
        this(account, -1);
    }

    /** Binds to the call the network offered under this id (an incoming call). */
    public Call(Account account, int callId) {
        this.account = account;
        this.id = callId;
        String from = callId < 0 ? null : Network.offered.remove(callId);
        if (from != null) {
            incoming = true;
            state = PJSIP_INV_STATE_INCOMING;
            remoteUri = from;
            Network.calls.put(callId, this);
        }
    }

    public int getId() {
        return id;
    }

    public synchronized CallInfo getInfo() {
        if (deleted || state == PJSIP_INV_STATE_NULL) {
            throw new IllegalStateException("Invalid call id " + id);
        }
        return new CallInfo(this);
    }

    public void makeCall(String dstUri, CallOpParam prm) {
        Endpoint.requireStarted();
        synchronized (this) {
            if (account == null || !account.isValid() || id >= 0 || deleted) {
                throw new IllegalStateException("makeCall: no valid account, or call already made");
            }
            headers = prm.getTxOption().headers;
            remoteUri = "<" + dstUri + ">";
        }
        Network.dial(this, dstUri);
    }

    public void answer(CallOpParam prm) {
        int statusCode = prm.statusCode == 0 ? 200 : prm.statusCode;
        synchronized (this) {
            if (!incoming || answered || ending || deleted) {
                throw new IllegalStateException("answer: call " + id + " is not waiting for an answer");
            }
            answered = statusCode / 100 == 2;
            ending = statusCode >= 300;
        }
        Network.post(() -> Network.respond(this, statusCode));
    }

    public void hangup(CallOpParam prm) {
        synchronized (this) {
            if (id < 0 || ending || deleted || state == PJSIP_INV_STATE_DISCONNECTED) {
                throw new IllegalStateException("hangup: call " + id + " is not active");
            }
            ending = true;
        }
        int statusCode = prm.statusCode >= 300 ? prm.statusCode : 603;
        // A connected call ends with BYE, a ringing outgoing one with CANCEL (487), a ringing incoming one
        // with the given final answer.
        Network.post(() -> Network.step(this, PJSIP_INV_STATE_DISCONNECTED,
                connected() ? 200 : incoming ? statusCode : 487));
    }

    public synchronized Media getMedia(long mediaIndex) {
        return mediaIndex == 0 ? media : null;
    }

    public synchronized String dump(boolean withMedia, String indent) {
        return indent + "Call " + id + " " + (incoming ? "from " : "to ") + remoteUri + ": " + state
                + ", last " + code.swigValue() + " " + reason
                + (withMedia ? "\n" + indent + "  audio: " + (media == null ? "none" : "active") : "");
    }

    public synchronized void delete() {
        deleted = true;
        if (id >= 0) {
            Network.calls.remove(id);
        }
        if (media != null) {
            media.remove(Endpoint.device);
            media = null;
        }
    }

    synchronized boolean connected() {
        return state == PJSIP_INV_STATE_CONNECTING || state == PJSIP_INV_STATE_CONFIRMED;
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }
}
