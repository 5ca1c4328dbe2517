/*
 * Gson bean with one "nickname" field, used as the result type of the bind callbacks in
 * UserProfileViewModel.
 */
package net.syladex.yolocall.common.auth.profile;

import com.google.gson.annotations.SerializedName;

public class NicknameRequest {

  @SerializedName("nickname")
  private String nickname = null;

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }
}
