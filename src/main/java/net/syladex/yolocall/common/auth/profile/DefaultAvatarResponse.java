/*
 * Gson response model for the "default_avatar" string list, which stays null if that key is
 * absent.
 */
package net.syladex.yolocall.common.auth.profile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DefaultAvatarResponse {

  @SerializedName("default_avatar")
  private List<String> defaultAvatars;

  public List<String> getDefaultAvatars() {
    return defaultAvatars;
  }
}
