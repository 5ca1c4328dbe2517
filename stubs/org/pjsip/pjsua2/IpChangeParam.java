// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): parameter of Endpoint.handleIpChange.
package org.pjsip.pjsua2;

public class IpChangeParam {
}
