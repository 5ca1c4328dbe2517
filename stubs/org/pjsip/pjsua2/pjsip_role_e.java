// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): role of the stack in a call.
package org.pjsip.pjsua2;

public enum pjsip_role_e { PJSIP_ROLE_UAC, PJSIP_ROLE_UAS }
