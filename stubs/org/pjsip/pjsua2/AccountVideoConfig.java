// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): video settings of an account.
package org.pjsip.pjsua2;

public class AccountVideoConfig {
    boolean autoTransmitOutgoing, autoShowIncoming;

    public void setAutoTransmitOutgoing(boolean on) {
        autoTransmitOutgoing = on;
    }

    public void setAutoShowIncoming(boolean on) {
        autoShowIncoming = on;
    }
}
