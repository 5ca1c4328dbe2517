/*
 * Gson request body with the same four keys as RegisterRequest, "phone", "mail", "pwd" and "code",
 * each filled through its own setter, so either phone or mail can be supplied.
 */
package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class ResetPasswordRequest extends BaseRequest {
  @SerializedName("phone")
  String mPhoneNumber = null;
  /**
   * Has no explicit initializer, yet as an object field it still starts null like the other three.
   */
  @SerializedName("mail")
  String mMailAccount;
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
