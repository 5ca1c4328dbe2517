/*
 * Gson-mapped body of a successful login, registration or password reset, as read by AuthManager.
 * Its fields map to the JSON keys uid, token, sippwd, profile and regcredit, and AuthManager
 * copies the first four into a User. regCredit is a primitive long, so a missing key leaves it 0,
 * which AuthManager treats as no registration credit.
 */
package net.syladex.yolocall.common.auth;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.auth.profile.UserProfile;

/**
 * 登录请求返回响应
 */
public class LoginResponse {
    @SerializedName("uid")
    private String uid = null;

    @SerializedName("token")
    private String token = null;

    @SerializedName("sippwd")
    private String sipPassword = null;

    @SerializedName("profile")
    private UserProfile profile = null;

    @SerializedName("regcredit")
    private long regCredit;

    /**
     * Get uid
     *
     * @return uid
     **/
    public String getUid() {
        return uid;
    }

    /**
     * Get profile
     *
     * @return profile
     **/
    public UserProfile getProfile() {
        return profile;
    }

    public long getRegCredit() {
        return regCredit;
    }

    public String getSipPassword() {
        return sipPassword;
    }

    /**
     * Get token
     *
     * @return token
     **/
    public String getToken() {
        return token;
    }

    public void setRegCredit(long regCredit) {
        this.regCredit = regCredit;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public void setSipPassword(String sipPassword) {
        this.sipPassword = sipPassword;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
