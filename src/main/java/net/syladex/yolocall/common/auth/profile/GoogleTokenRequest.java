/*
 * Gson request body with one token under "gtoken"; the field is googleToken but its accessors are
 * named getGtoken and setGtoken.
 */
package net.syladex.yolocall.common.auth.profile;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class GoogleTokenRequest extends BaseRequest {

  @SerializedName("gtoken")
  private String googleToken = null;

  public String getGtoken() {
    return googleToken;
  }

  public void setGtoken(String token) {
    this.googleToken = token;
  }
}
