// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): buddy presence states.
package org.pjsip.pjsua2;

public enum pjsua_buddy_status { PJSUA_BUDDY_STATUS_UNKNOWN, PJSUA_BUDDY_STATUS_ONLINE, PJSUA_BUDDY_STATUS_OFFLINE }
