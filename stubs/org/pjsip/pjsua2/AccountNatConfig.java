// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): NAT settings of an account.
package org.pjsip.pjsua2;

public class AccountNatConfig {
    int udpKaIntervalSec = 15, sdpNatRewriteUse;
    boolean iceEnabled;
    pjsua_stun_use mediaStunUse, sipStunUse;

    public void setUdpKaIntervalSec(int seconds) {
        udpKaIntervalSec = seconds;
    }

    public void setIceEnabled(boolean enabled) {
        iceEnabled = enabled;
    }

    public void setMediaStunUse(pjsua_stun_use use) {
        mediaStunUse = use;
    }

    public void setSipStunUse(pjsua_stun_use use) {
        sipStunUse = use;
    }

    public void setSdpNatRewriteUse(int use) {
        sdpNatRewriteUse = use;
    }
}
