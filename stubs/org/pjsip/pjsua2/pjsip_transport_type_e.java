// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): SIP transport types.
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e { PJSIP_TRANSPORT_UDP, PJSIP_TRANSPORT_TCP, PJSIP_TRANSPORT_TLS }
