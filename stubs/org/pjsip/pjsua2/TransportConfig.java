// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): transport settings.
package org.pjsip.pjsua2;

public class TransportConfig {
    TlsConfig tlsConfig;
    pj_qos_type qosType;

    public void setTlsConfig(TlsConfig tlsConfig) {
        this.tlsConfig = tlsConfig;
    }

    public void setQosType(pj_qos_type qosType) {
        this.qosType = qosType;
    }
}
