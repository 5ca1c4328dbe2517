// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): TLS settings.
package org.pjsip.pjsua2;

public class TlsConfig {
    pjsip_ssl_method method;

    public void setMethod(pjsip_ssl_method method) {
        this.method = method;
    }
}
