// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): call media states.
package org.pjsip.pjsua2;

public enum pjsua_call_media_status { PJSUA_CALL_MEDIA_NONE, PJSUA_CALL_MEDIA_ACTIVE }
