/*
 * Login request model that adds phone, pwd and code strings to BaseRequest. Callers set whichever
 * fields they need.
 */
package net.syladex.yolocall.data.model;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class LoginRequest extends BaseRequest {

    @SerializedName("phone")
    private String phoneNumber = null;

    @SerializedName("pwd")
    private String password = null;

    @SerializedName("code")
    private String smsCode = null;

    // Getter & Setter
    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The getter and setter spell the name SMSCode, but the JSON key is "code".
     */
    public String getSMSCode() {
        return smsCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSMSCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
