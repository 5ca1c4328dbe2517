// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): user-agent settings.
package org.pjsip.pjsua2;

public class UaConfig {
    String userAgent = "";

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
