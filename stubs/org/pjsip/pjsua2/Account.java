// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): a SIP account. create/modify register it
// with the stand-in Network's registrar, delete unregisters it; the results come back as callbacks.
package org.pjsip.pjsua2;

public class Account {
    volatile AccountConfig config;

    public boolean isValid() {
        return config != null;
    }

    public void create(AccountConfig accountConfig) {
        Endpoint.requireStarted();
        if (config != null) {
            throw new IllegalStateException("Account already created");
        }
        config = accountConfig;
        Network.register(this, accountConfig, true);
    }

    public void modify(AccountConfig accountConfig) {
        if (config == null) {
            throw new IllegalStateException("Account not created");
        }
        config = accountConfig;
        Network.register(this, accountConfig, true);
    }

    /** Renews the registration (REGISTER) or ends it (un-REGISTER), keeping the account. */
    public void setRegistration(boolean renew) {
        AccountConfig cfg = config;
        if (cfg == null) {
            throw new IllegalStateException("Account not created");
        }
        Network.register(this, cfg, renew);
    }

    public void delete() {
        AccountConfig cfg = config;
        config = null;
        if (cfg != null && Network.registered == this) {
            Network.register(this, cfg, false);
        }
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }

    public void onRegStarted(OnRegStartedParam prm) {
    }

    public void onRegState(OnRegStateParam prm) {
    }
}
