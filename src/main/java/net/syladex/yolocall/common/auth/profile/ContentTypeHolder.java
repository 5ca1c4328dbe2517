/*
 * Gson bean holding a content type under the lowercase key "content-type", unlike
 * ContentTypeHeader, which uses "Content-Type" for the same value.
 */
package net.syladex.yolocall.common.auth.profile;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class ContentTypeHolder extends BaseRequest {

  @SerializedName("content-type")
  private String contentType = null;

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }
}
