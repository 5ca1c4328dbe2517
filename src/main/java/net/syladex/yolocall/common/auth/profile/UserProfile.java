/*
 * Gson model of a user profile: contact strings, a platform list and several flags, each mapped to
 * a JSON key. Most strings and the list start non-null, so a missing key keeps those defaults, but
 * an explicit JSON null still replaces them; mail and channel start null, and booleans default to
 * false. Getters hand back the stored references, so editing the returned list edits the profile.
 */
package net.syladex.yolocall.common.auth.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserProfile {

  @SerializedName("mail")
  private String mail;

  @SerializedName("nickname")
  private String nickname = "";

  @SerializedName("avatar")
  private String avatar = "";

  @SerializedName("invite_code")
  private String inviteCode = "";

  @SerializedName("phone")
  private String phone = "";

  /**
   * UserProfileViewModel looks for the exact entries "Google" and "Facebook" here to mark those
   * accounts as linked.
   */
  @SerializedName("plat")
  private List<String> platforms = new ArrayList<>();

  @SerializedName("visible_reward_invite")
  private boolean visibleRewardInvite = false;

  /**
   * No initializer, but as a boolean it is false when the key is absent.
   */
  @SerializedName("is_visitor")
  private boolean visitor;

  @SerializedName("ct")
  private String countryCode = "";

  @SerializedName("cat_name")
  private String catName = "";

  @SerializedName("cnl")
  private String channel;

  @SerializedName("has_pwd")
  private boolean hasPassword;

  @SerializedName("is_vip")
  private boolean vip;

  @SerializedName("is_invited")
  private boolean invited;

  @SerializedName("is_new_user")
  private boolean newUser;

  @SerializedName("contacts_setting")
  private boolean contactsSettingEnabled;

  public boolean isVip() {
    return vip;
  }

  public boolean isInvited() {
    return invited;
  }

  public boolean isNewUser() {
    return newUser;
  }

  public boolean isContactsSettingEnabled() {
    return contactsSettingEnabled;
  }

  @Nullable
  public String getAvatar() {
    return avatar;
  }

  @Nullable
  public String getCatName() {
    return catName;
  }

  @Nullable
  public String getChannel() {
    return channel;
  }

  @Nullable
  public String getInviteCode() {
    return inviteCode;
  }

  /**
   * Unannotated but may return null, since mail has no default; UserProfileViewModel checks it
   * with TextUtils.isEmpty.
   */
  public String getMail() {
    return mail;
  }

  @Nullable
  public String getNickname() {
    return nickname;
  }

  @Nullable
  public String getPhone() {
    return phone;
  }

  @Nullable
  public List<String> getPlatforms() {
    return platforms;
  }

  @NonNull
  public String getCountryCode() {
    return countryCode;
  }

  public boolean hasPassword() {
    return hasPassword;
  }

  public boolean isVisibleRewardInvite() {
    return visibleRewardInvite;
  }

  public boolean isVisitor() {
    return visitor;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setVisibleRewardInvite(boolean visibleRewardInvite) {
    this.visibleRewardInvite = visibleRewardInvite;
  }

  public void setVisitor(boolean visitor) {
    this.visitor = visitor;
  }

  public void setInviteCode(String inviteCode) {
    this.inviteCode = inviteCode;
  }

  public void setMail(String mail) {
    this.mail = mail;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  /**
   * Stores the given list as is; null is accepted and the view model tests for it.
   */
  public void setPlatforms(List<String> platforms) {
    this.platforms = platforms;
  }

  public void setCatName(String catName) {
    this.catName = catName;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setHasPassword(boolean hasPassword) {
    this.hasPassword = hasPassword;
  }
}
