// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): SIP settings of an account.
package org.pjsip.pjsua2;

public class AccountSipConfig {
    final AuthCredInfoVector authCreds = new AuthCredInfoVector();
    final StringVector proxies = new StringVector();

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }

    public StringVector getProxies() {
        return proxies;
    }
}
