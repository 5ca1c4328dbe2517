// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): presence subscription states.
package org.pjsip.pjsua2;

public enum pjsip_evsub_state { PJSIP_EVSUB_STATE_NULL, PJSIP_EVSUB_STATE_ACTIVE }
