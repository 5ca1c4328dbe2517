/*
 * Gson request body for changing a password: the value given to setForwardPassword is sent as
 * "old_pwd" and the value given to setNewPassword as "new_pwd".
 */
package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class EditPasswordRequest extends BaseRequest {

  @SerializedName("old_pwd")
  private String forwardPassword = null;
  @SerializedName("new_pwd")
  private String newPassword = null;

  public void setForwardPassword(String forwardPassword) {
    this.forwardPassword = forwardPassword;
  }
  public void setNewPassword(String newPassword) {
    this.newPassword = newPassword;
  }
}
