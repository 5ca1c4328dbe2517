// Stand-in for the Facebook SDK's AccessToken (com.facebook); see login.LoginManager.
package com.facebook;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return false;
    }
}
