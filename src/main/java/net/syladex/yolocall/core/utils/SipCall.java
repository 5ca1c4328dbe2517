/*
 * Wraps a pjsua2 call with billing details read from the incoming message, answer, decline and
 * hang-up operations, and the library callbacks. onCallState keeps the owning SipAccount's call
 * map in step by adding on CALLING and removing on DISCONNECTED. It also times the connected
 * period, shows failure codes as a toast and notifies CallStateRegistry. onCallMediaState connects
 * active audio to the sound device. Each operation method first calls SipManager.registerThread.
 */
package net.syladex.yolocall.core.utils;

import android.text.TextUtils;

import net.syladex.yolocall.base.app.BaseApplication;
import net.syladex.yolocall.base.util.Logger;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.callevent.CallStateRegistry;

import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_call_media_status;

public class SipCall extends Call {
    private static String TAG = "f";

    private SipAccount account;

    /**
     * 被叫用户资料
     */
    public String callee;
    /**
     * 资费
     */
    public long creditRate;
    /**
     * 可用秒数
     */
    public long affordSeconds;
    /**
     * Set on CONFIRMED; 0 means the call never connected, so durationSeconds stays 0.
     */
    private long connectedAtMillis = 0;            /* Time when call is connected */
    public long durationSeconds = 0;            /* Call duration in seconds */

    public SipCall(SipAccount acc, int callId, String rSdata) {
        super(acc, callId);
        account = acc;
        try {
            // callee is parsed first, so a failing numeric field does not lose it. A missing
            // credit_rate makes parseHeader return empty, Long.valueOf then throws, and
            // afford_seconds is never reached, so both numbers stay 0.
            callee = parseHeader(rSdata, "callee");
            creditRate = Long.valueOf(parseHeader(rSdata, "credit_rate")) ;
            affordSeconds = Long.valueOf(parseHeader(rSdata, "afford_seconds"));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public SipCall(SipAccount acc, int callId) {
        super(acc, callId);
        account = acc;
    }

    /**
     * For outgoing calls; the library assigns the id when the call is made.
     */
    public SipCall(SipAccount account) {
        super(account);
        this.account = account;
    }

    /**
     * 处理 SIP 组包的 splitStr 字段
     * @param rSdata    SIP 组包字段
     * @param splitStr  需要获取的字段
     */
    public  String parseHeader(String rSdata, String splitStr) {
        if (TextUtils.isEmpty(rSdata) || TextUtils.isEmpty(splitStr)) {
            return "";
        }
        try {
            // Takes the text after the first "name:" anywhere in the message, up to the line end,
            // trimmed. For "credit_rate: 12\r\n" the part before '\n' is " 12\r", which trims to
            // "12". A missing header leaves one split element, so index 1 throws and empty is
            // returned.
            String calleeStr = rSdata.split(splitStr + ":")[1].split("\n")[0].trim();
            return calleeStr;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public void accept() {
        // Answers in two steps, 180 Ringing then 200 OK, each offering one audio stream; if the
        // first answer throws, the second is not sent.
        SipManager.registerThread();
        try {
            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
            CallSetting opt = new CallSetting();
            opt.setAudioCount(1);
            prm.setOpt(opt);
            answer(prm);
            Logger.logInfo(TAG, "Sending 180 ringing");

            CallOpParam prm200 = new CallOpParam();
            prm200.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
            CallSetting opt200 = new CallSetting();
            opt200.setAudioCount(1);
            prm200.setOpt(opt200);
            answer(prm200);
        } catch (Throwable e) {
            e.printStackTrace();
            System.out.print(e);
            Logger.logWarning(TAG, "Failed to accept incoming call. " + e.getMessage());
        }
    }

    public void decline() {
        SipManager.registerThread();
        CallOpParam prm = new CallOpParam();
        // Rejects with 603 Decline through answer, whereas hangUp sends the same code through
        // hangup.
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
        try {
            answer(prm);
        } catch (Throwable e) {
            e.printStackTrace();
            System.out.print(e);
            Logger.logWarning(TAG, "Failed to decline incoming call", e.getMessage());
        }
    }

    public void hangUp() {
        SipManager.registerThread();
        CallOpParam prm = new CallOpParam();
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
        try {
            hangup(prm);
        } catch (Throwable e) {
            e.printStackTrace();
            System.out.print(e);
        }
    }

    /**
     * Notification when call's media state has changed.
     * Connects each active audio media to the sound device.
     */
    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        CallInfo ci;
        try {
            ci = getInfo();
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.logException(TAG, "onCallMediaState: error while getting call info", e);
            return;
        }

        // Every media slot is checked, and only active audio is connected: remote audio to the
        // playback device, and microphone capture into the call.
        for (int mi = 0; mi < ci.getMedia().size(); ++mi) {
            Media m = getMedia(mi);
            CallMediaInfo cmi = ci.getMedia().get(mi);
            if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO &&
                    m != null && cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
                AudioMedia am = AudioMedia.typecastFromMedia(m);
                try {
                    AudDevManager mgr = SipManager.getInstance().endpoint.audDevManager();
                    try {
                        // Applies a gain of 1.5 in both directions; a failure here is logged and
                        // the connection still goes ahead.
                        am.adjustRxLevel(1.5f);
                        am.adjustTxLevel(1.5f);
                    } catch (Exception e) {
                        Logger.logException(TAG, "Error while adjusting levels", e);
                    }
                    am.startTransmit(mgr.getPlaybackDevMedia());
                    mgr.getCaptureDevMedia().startTransmit(am);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Logger.logException(TAG, "Error while connecting audio media to sound device", e);
                }
            }
        }
    }

    /**
     * Notification when call state has been changed.
     */
    @Override
    public void onCallState(OnCallStateParam prm) {
        try {
            CallInfo ci = getInfo();
            ci.getId();
            pjsip_inv_state inv_state = ci.getState();
            ci.getRole();

            if (inv_state == pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
                // The id exists from CALLING on, so outgoing calls join the account's map here.
                account.addOutgoingCall(this);
            } else if (inv_state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                if (this.connectedAtMillis > 0) {
                    // Rounded to whole seconds: 65,400 ms connected gives 65, and 65,500 ms gives
                    // 66.
                    double duration = (System.currentTimeMillis() - this.connectedAtMillis) / 1000.0;
                    this.durationSeconds = Math.round(duration);
                }
                account.removeCall(this);
                SipManager.getInstance().endpoint.utilLogWrite(3, "SipCall", this.dump(true, ""));
            } else if (inv_state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                connectedAtMillis = System.currentTimeMillis();
            }

            pjsip_status_code ci_code = ci.getLastStatusCode();
            // Only codes above 200 raise a toast, e.g. 486 shows "Call Failed! Code = 486. Reason:
            // " plus the reason; 180 does not.
            if (ci_code.swigValue() > pjsip_status_code.PJSIP_SC_OK.swigValue()) {
                String errMsg = "Call Failed! Code = " + ci_code.swigValue() + ". Reason: " + ci.getLastReason();
                ToastHelper.showLongToast(BaseApplication.getContext(), false, errMsg);
            }
            CallStateRegistry.getInstance().notifyStateChanged(this);
            Logger.logDebug(TAG, this + " current call state is " + getInfo().getState().toString());
        } catch (Throwable e) {
            // An exception anywhere above only prints its trace, so the steps after it, such as
            // the registry notification, are skipped.
            e.printStackTrace();
        }
    }
}
