/*
 * Gson request body carrying phone, mail, password and code under the keys "phone", "mail", "pwd"
 * and "code". Every field starts null and is set on its own, so a caller can fill only the fields
 * a given request needs.
 */
package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class RegisterRequest extends BaseRequest {
    /**
     * These fields are package-private, so classes in this package can also set them without the
     * setters.
     */
    @SerializedName("phone")
    String mPhoneNumber = null;
    @SerializedName("mail")
    String mMailAccount = null;
    @SerializedName("pwd")
    String mPassword = null;
    @SerializedName("code")
    String mSMSCode = null;

    public String getMailAccount() {
        return mMailAccount;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getSMSCode() {
        return mSMSCode;
    }


    public void setMailAccount(String mailAccount) {
        this.mMailAccount = mailAccount;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public void setSMSCode(String smsCode) {
        this.mSMSCode = smsCode;
    }
}
