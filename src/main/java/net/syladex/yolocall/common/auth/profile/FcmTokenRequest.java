/*
 * Gson request body carrying a Firebase Cloud Messaging token under "fcm_token", null until
 * setFcmToken is called.
 */
package net.syladex.yolocall.common.auth.profile;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class FcmTokenRequest extends BaseRequest {
  @SerializedName("fcm_token")
  private String fcmToken = null;

  public String getFcmToken() {
    return fcmToken;
  }

  public void setFcmToken(String token) {
    this.fcmToken = token;
  }
}
