/*
 * A pjsua2 Account that keeps its live calls in a SparseArray keyed by the library's call id.
 * onIncomingCall adds incoming calls and launches the receive-call screen. Outgoing calls from
 * createOutgoingCall are added later, when SipCall.onCallState sees CALLING and the id exists.
 * Calls are removed when they reach DISCONNECTED. Registration results go to
 * SipRegistrationHelper, and createBuddy builds presence buddies that do not subscribe.
 */
package net.syladex.yolocall.core.utils;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.sip.SipConfig;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.BuddyConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStartedParam;
import org.pjsip.pjsua2.OnRegStateParam;

public class SipAccount extends Account {

    public final static String TAG = "d";

    /**
     * Holds the most recent incoming call for getCurrentCall and is replaced by each new incoming
     * call.
     */
    private SipCall incomingCall;
    private SparseArray<SipCall> callsById = new SparseArray<>();

    /**
     * 为号码创建不订阅状态的 Buddy，失败时返回 null。
     */
    @Nullable
    public PresenceBuddy createBuddy(PhoneNumber contact) {
        if (contact == null) {
            return null;
        }
        BuddyConfig cfg = new BuddyConfig();
        // Built as sip:00 followed by the number's digits with the country code, then the current server ip and
        // SipConfig.SERVER_PORT.
        cfg.setUri("sip:" + "00" + contact.getFullNumber().substring(1) + "@" + SipRegistrationHelper.getCurrentServerIp() + ":" + SipConfig.SERVER_PORT);
        cfg.setSubscribe(false);
        PresenceBuddy buddy = new PresenceBuddy();
        // A failure in create or subscribePresence deletes the native buddy and leads to null; the
        // fields are set only after both succeed.
        try {
            buddy.create(this, cfg);
            buddy.subscribePresence(cfg.getSubscribe());
            buddy.phoneNumber = contact;
            buddy.config = cfg;
            return buddy;
        } catch (Throwable e) {
            e.printStackTrace();
            buddy.delete();
        }
        return null;
    }

    public SparseArray<SipCall> getCalls() {
        return callsById;
    }

    public SipCall getCurrentCall() {
        return incomingCall;
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        Logger.logDebug("======== Incoming call ======== ");
        // The call is stored before the launch, so it is already in getCalls when the receive-call
        // screen starts.
        incomingCall = addIncomingCall(prm);
        CallLauncher.launchReceiveCall(BaseApplication.getContext(), prm.getCallId());
    }


    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
        Logger.logDebug("======== Incoming pager ======== ");
        Logger.logDebug("From     : " + prm.getFromUri());
        Logger.logDebug("To       : " + prm.getToUri());
        Logger.logDebug("Contact  : " + prm.getContactUri());
        Logger.logDebug("Mimetype : " + prm.getContentType());
        Logger.logDebug("Body     : " + prm.getMsgBody());
    }

    @Override
    public void onRegStarted(OnRegStartedParam prm) {
        super.onRegStarted(prm);
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        SipRegistrationHelper.onRegState(prm);
    }


    public void removeCall(SipCall call) {
        // Removing an id that is not present leaves the array unchanged.
        callsById.remove(call.getId());
        Logger.logDebug(TAG, "Removing call with ID: " + call.getId());
    }

    public SipCall addIncomingCall(OnIncomingCallParam prm) {
        int callId = prm.getCallId();
        // The whole raw incoming message goes to SipCall, which reads its callee, credit_rate and
        // afford_seconds headers.
        String callMsg = prm.getRdata().getWholeMsg();
        SipCall call = new SipCall(this, callId, callMsg);
        callsById.put(callId, call);
        Logger.logDebug(TAG, "Added incoming call with ID " + callId);
        return call;
    }

    /**
     * Not stored here, since the call has no id until it is made; SipCall.onCallState calls
     * addOutgoingCall on CALLING.
     */
    public SipCall createOutgoingCall() {
        return new SipCall(this);
    }

    private SipCall findCall(int id) {
        return callsById.get(id);
    }

    public void addOutgoingCall(SipCall call) {
        callsById.put(call.getId(), call);
        Logger.logDebug(TAG, "New outgoing call with ID: " + call.getId());
    }
}
