/*
 * Gson bean holding a content type under the exact key "Content-Type"; JSON keys are
 * case-sensitive, so this differs from ContentTypeHolder's "content-type".
 */
package net.syladex.yolocall.common.auth.profile;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.http.BaseRequest;

public class ContentTypeHeader extends BaseRequest {

  @SerializedName("Content-Type")
  private String contentType = null;

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }
}
