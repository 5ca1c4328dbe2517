// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): STUN use.
package org.pjsip.pjsua2;

public enum pjsua_stun_use { PJSUA_STUN_USE_DISABLED }
