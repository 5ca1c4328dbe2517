// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): TLS methods.
package org.pjsip.pjsua2;

public enum pjsip_ssl_method { PJSIP_TLSV1_METHOD }
