/*
 * Gson request body with a single token field serialized under "gtoken", null until setGtoken is
 * called.
 */
package net.syladex.yolocall.common.auth.bean;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class SignInWithGoogleRequest extends BaseRequest{
  @SerializedName("gtoken")
  private String gtoken = null;

  public String getGtoken() {
    return gtoken;
  }

  public void setGtoken(String gtoken) {
    this.gtoken = gtoken;
  }
}
