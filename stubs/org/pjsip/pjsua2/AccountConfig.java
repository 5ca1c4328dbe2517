// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): account settings.
package org.pjsip.pjsua2;

/**
 * pjsua2 also has getIdUri and section setters; this stub lacks them.
 */
public class AccountConfig {
    String idUri = "";
    final AccountNatConfig natConfig = new AccountNatConfig();
    final AccountRegConfig regConfig = new AccountRegConfig();
    final AccountVideoConfig videoConfig = new AccountVideoConfig();
    final AccountSipConfig sipConfig = new AccountSipConfig();

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }
}
