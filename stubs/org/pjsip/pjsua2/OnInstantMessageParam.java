// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): parameter of Account.onInstantMessage.
package org.pjsip.pjsua2;

/**
 * Carries a MESSAGE's fields; the contact is the From URI, unlike pjsua2, which takes the Contact
 * header.
 */
public class OnInstantMessageParam {
    private final String fromUri, toUri, contentType, msgBody;

    OnInstantMessageParam(String fromUri, String toUri, String contentType, String msgBody) {
        this.fromUri = fromUri;
        this.toUri = toUri;
        this.contentType = contentType;
        this.msgBody = msgBody;
    }

    public String getFromUri() {
        return fromUri;
    }

    public String getToUri() {
        return toUri;
    }

    public String getContactUri() {
        return fromUri;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMsgBody() {
        return msgBody;
    }
}
