/*
 * Gson response model holding the URL read from the "signed_url" key, null when that key is
 * absent.
 */
package net.syladex.yolocall.common.auth.profile;

import com.google.gson.annotations.SerializedName;

public class SignedUrlResponse {

  @SerializedName("signed_url")
  private String signedUrl = null;

  public String getSignedUrl() {
    return signedUrl;
  }

  public void setSignedUrl(String signedUrl) {
    this.signedUrl = signedUrl;
  }
}
