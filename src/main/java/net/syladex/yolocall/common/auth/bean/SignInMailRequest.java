/*
 * Gson request body carrying a mail address under "mail" and a password under "pwd"; both start
 * null until set.
 */
package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class SignInMailRequest extends BaseRequest{
    /**
     * Package-private, so same-package classes can read or set it directly as well.
     */
    @SerializedName("mail")
    String mMailAccount = null;
    @SerializedName("pwd")
    String mPassword = null;

    public String getMailAccount() {
        return mMailAccount;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setMailAccount(String mailAccount) {
        this.mMailAccount = mailAccount;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }
}
