/*
 * Gson request body combining a mail address, a verification code and a password under the keys
 * "mail", "code" and "pwd". All three start null and are set separately, and the getters return
 * exactly what was set.
 */
package net.syladex.yolocall.common.auth.profile;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class MailPasswordCodeRequest extends BaseRequest {

  @SerializedName("mail")
  private String mailAccount = null;
  /**
   * Sent as an opaque string, with no format check here.
   */
  @SerializedName("code")
  private String verificationCode = null;
  @SerializedName("pwd")
  private String password = null;

  public String getVerificationCode() {
    return verificationCode;
  }

  public String getMailAccount() {
    return mailAccount;
  }

  public String getPassword() {
    return password;
  }

  public void setVerificationCode(String verificationCode) {
    this.verificationCode = verificationCode;
  }

  public void setMailAccount(String mailAccount) {
    this.mailAccount = mailAccount;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
