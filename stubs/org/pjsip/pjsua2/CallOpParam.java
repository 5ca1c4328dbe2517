// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): parameter of make/answer/hangup.
package org.pjsip.pjsua2;

public class CallOpParam {
    int statusCode;
    CallSetting opt = new CallSetting();
    private final SipTxOption txOption = new SipTxOption();

    public CallOpParam() {
    }

    /**
     * The flag is ignored here; pjsua2 loads the default call settings when it is true.
     */
    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public void setStatusCode(pjsip_status_code code) {
        statusCode = code.swigValue();
    }

    public void setOpt(CallSetting opt) {
        this.opt = opt;
    }

    public SipTxOption getTxOption() {
        return txOption;
    }
}
