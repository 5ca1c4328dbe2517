/*
 * Gson request body with one token under "ftoken", the same key SignInWithFacebookRequest sends.
 */
package net.syladex.yolocall.common.auth.profile;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class FacebookTokenRequest extends BaseRequest {

  @SerializedName("ftoken")
  private String ftoken = null;

  public String getFtoken() {
    return ftoken;
  }

  public void setFtoken(String ftoken) {
    this.ftoken = ftoken;
  }


}
