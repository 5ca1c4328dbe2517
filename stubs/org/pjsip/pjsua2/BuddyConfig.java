// Stand-in for the native pjsua2 Java binding (org.pjsip.pjsua2): settings of a buddy.
package org.pjsip.pjsua2;

public class BuddyConfig {
    private String uri = "";
    private boolean subscribe;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean getSubscribe() {
        return subscribe;
    }
}
