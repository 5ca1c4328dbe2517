package net.syladex.yolocall.common.auth;

import net.syladex.yolocall.common.auth.profile.UserProfile;

/**
 * The signed-in user, built by AuthManager from a LoginResponse and kept in the cache between
 * runs. loginWith is one of "facebook", "google", "phone", "mail" or "visitor".
 */
public class User {

    private String uid;
    private String token;
    private String sipPwd;
    private String loginWith;
    private UserProfile userProfile;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSipPwd() {
        return sipPwd;
    }

    public void setSipPwd(String sipPwd) {
        this.sipPwd = sipPwd;
    }

    public String getLoginWith() {
        return loginWith;
    }

    public void setLoginWith(String loginWith) {
        this.loginWith = loginWith;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
