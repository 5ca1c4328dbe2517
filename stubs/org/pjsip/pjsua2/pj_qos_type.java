// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): QoS types.
package org.pjsip.pjsua2;

public enum pj_qos_type { PJ_QOS_TYPE_VOICE }
