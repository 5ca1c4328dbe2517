// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): media types.
package org.pjsip.pjsua2;

public enum pjmedia_type { PJMEDIA_TYPE_NONE, PJMEDIA_TYPE_AUDIO }
