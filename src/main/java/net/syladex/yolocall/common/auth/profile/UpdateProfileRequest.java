/*
 * Builds the body of a profile update with avatar, nickname and cat name. The Builder is seeded
 * from the current user's stored profile, so a field the caller leaves alone is sent with its
 * present value instead of being cleared; build copies the three values into the request, which
 * offers only getters.
 */
package net.syladex.yolocall.common.auth.profile;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.http.BaseRequest;

public class UpdateProfileRequest extends BaseRequest {

  @SerializedName("avatar")
  private String avatar = null;
  @SerializedName("nickname")
  private String nickname = null;
  @SerializedName("cat_name")
  private String catName = null;

  public String getAvatar() {
    return avatar;
  }

  public String getCatName() {
    return catName;
  }

  public String getNickname() {
    return nickname;
  }

  private UpdateProfileRequest(Builder builder) {
    avatar = builder.avatar;
    nickname = builder.nickname;
    catName = builder.catName;
  }

  public static class Builder {
    private Context context;

    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("cat_name")
    private String catName;

    public Builder(Context context) {
      this.context = context;
      // Needs a current user with a profile, since both are dereferenced directly here.
      avatar = AuthManager.getInstance(context).getCurrentUser().getUserProfile().getAvatar();
      nickname = AuthManager.getInstance(context).getCurrentUser().getUserProfile().getNickname();
      catName = AuthManager.getInstance(context).getCurrentUser().getUserProfile().getCatName();

    }

    /**
     * Each setter returns this Builder for chaining; passing null replaces the seeded value with
     * null.
     */
    public Builder avatar(String avatar) {
      this.avatar = avatar;
      return this;
    }

    public Builder catName(String catName) {
      this.catName = catName;
      return this;
    }

    public Builder nickname(String nickname) {
      this.nickname = nickname;
      return this;
    }

    public UpdateProfileRequest build() {
      return new UpdateProfileRequest(this);
    }

    /**
     * Private, so callers must use the Context constructor that seeds the values.
     */
    private Builder() {}
  }

}
