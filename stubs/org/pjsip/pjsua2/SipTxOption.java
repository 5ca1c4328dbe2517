// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): extra headers of an outgoing request.
package org.pjsip.pjsua2;

public class SipTxOption {
    SipHeaderVector headers = new SipHeaderVector();

    public void setHeaders(SipHeaderVector headers) {
        this.headers = headers;
    }
}
