// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): registration settings of an account.
package org.pjsip.pjsua2;

public class AccountRegConfig {
    String registrarUri = "";
    int retryIntervalSec = 300;

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }

    public void setRetryIntervalSec(int seconds) {
        retryIntervalSec = seconds;
    }
}
