/*
 * Turns the current user's profile into LiveData values: linked platforms, login type, phone,
 * avatar, cat name and nickname. The constructor registers a listener with AuthManager; each
 * completed auth step stores the user and calls refreshProfile, which recomputes the values from
 * that user, and onCleared removes the listener. Edits go back through AuthManager, with the
 * saving flag true while an update is pending.
 */
package net.syladex.yolocall.common.auth.profile;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.syladex.yolocall.common.auth.AuthManager;
import net.syladex.yolocall.common.auth.LoginResponse;
import net.syladex.yolocall.common.auth.User;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;

public class UserProfileViewModel extends AndroidViewModel {

  /**
   * Runs whenever AuthManager reports a completed auth step; the user is stored first because
   * refreshProfile reads it back from userLiveData.
   */
  private AuthCallback authListener = new AuthCallback() {
    @Override
    public void onAuthComplete(AuthManager authManager) {
      userLiveData.setValue(authManager.getCurrentUser());
      refreshProfile();
    }
  };

  private AuthManager authManager;
  private Context context;

  private MutableLiveData<User> userLiveData = new MutableLiveData<>();
  private MutableLiveData<Boolean> googleLinked = new MutableLiveData<>();
  private MutableLiveData<Boolean> facebookLinked = new MutableLiveData<>();
  private MutableLiveData<Boolean> mailLinked = new MutableLiveData<>();
  private MutableLiveData<Boolean> saving = new MutableLiveData<>();
  private MutableLiveData<String> avatarUrl = new MutableLiveData<>();
  private MutableLiveData<String> nickname = new MutableLiveData<>();
  private MutableLiveData<String> phoneNumber = new MutableLiveData<>();
  private MutableLiveData<String> catName = new MutableLiveData<>();
  private MutableLiveData<Integer> loginType = new MutableLiveData<>();

  public UserProfileViewModel(Application context) {
    super(context);

    this.context = context.getApplicationContext();
    authManager = AuthManager.getInstance(this.context);

    authManager.addProfileListener(authListener);
  }

  public void setGoogleLinked(boolean linked) {
    googleLinked.setValue(linked);
  }

  public void refreshProfile() {
    // Nothing to show until the listener or a caller has set a user.
    if (userLiveData.getValue() == null) {
      return;
    }
    User user = userLiveData.getValue();
    UserProfile profile = user.getUserProfile();

    // All three flags are reset first, so a platform removed since the last refresh reads as
    // unlinked.
    googleLinked.setValue(false);
    facebookLinked.setValue(false);
    mailLinked.setValue(false);

    // Matches the exact, case-sensitive entries "Google" and "Facebook", unlike the lowercase
    // login names checked below.
    if (profile.getPlatforms() != null && profile.getPlatforms().contains("Google")) {
      googleLinked.setValue(true);
    }

    if (profile.getPlatforms() != null && profile.getPlatforms().contains("Facebook")) {
      facebookLinked.setValue(true);
    }

    if (!TextUtils.isEmpty(profile.getMail())) {
      mailLinked.setValue(true);
    }
    // Maps the login name to a code, e.g. "facebook" gives 3 and "mail" gives 4; an unknown name
    // leaves the previous code in place, and getLoginWith must not return null.
    if (user.getLoginWith().equals("google")) {
      loginType.setValue(1);
    } else if (user.getLoginWith().equals("phone")){
      loginType.setValue(2);
    } else if (user.getLoginWith().equals("mail")){
      loginType.setValue(4);
    } else if (user.getLoginWith().equals("facebook")){
      loginType.setValue(3);
    } else if (user.getLoginWith().equals("visitor")){
      loginType.setValue(5);
    }
    if (profile.getPhone() == null || profile.getPhone().length() == 0) {
      phoneNumber.setValue("");
    } else {
      phoneNumber.setValue(profile.getPhone());
    }

    // Avatar and cat name change only when non-empty, so an empty profile value keeps the last one
    // shown.
    if (profile.getAvatar() != null && profile.getAvatar().length() != 0) {
      avatarUrl.setValue(profile.getAvatar());
    }
    if (profile.getCatName() != null && profile.getCatName().length() != 0) {
      catName.setValue(profile.getCatName());
    }
    nickname.setValue(profile.getNickname());
  }

  public LiveData<String> getAvatarUrl() {
    return avatarUrl;
  }

  public MutableLiveData<User> getUserLiveData() {
    return userLiveData;
  }

  public LiveData<Boolean> getMailLinked() {
    return mailLinked;
  }

  public LiveData<Boolean> getFacebookLinked() {
    return facebookLinked;
  }

  public LiveData<Boolean> getGoogleLinked() {
    return googleLinked;
  }

  public LiveData<Boolean> getSaving() {
    return saving;
  }

  public LiveData<String> getNickname() {
    return nickname;
  }

  public LiveData<String> getPhoneNumber() {
    return phoneNumber;
  }

  public LiveData<Integer> getLoginType() {
    return loginType;
  }

  /**
   * Links a Facebook account through AuthManager, passing the callback through unchanged.
   */
  public void signInWithFacebook(String fToken, ResponseCallback<NicknameRequest> callback) {
    authManager.bindFacebook(fToken, callback);
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    // This pairs with addProfileListener in the constructor.
    authManager.removeProfileListener(authListener);
  }

  public void setFacebookLinked(boolean linked) {
    facebookLinked.setValue(linked);
  }

  public void setMailLinked(boolean linked) {
    mailLinked.setValue(linked);
  }

  /**
   * avatar must be non-null; "keep" means reuse the avatar currently shown, and a null result
   * becomes "" before sending.
   */
  public void updateProfile(String avatar, String newNick) {
    saving.setValue(true);
    if (avatar.equals("keep")) {
      avatar = avatarUrl.getValue();
    }
    if (avatar == null) {
      avatar = "";
    }
    // The Builder seeds the cat name from the stored profile, so this update sends it unchanged.
    UpdateProfileRequest request = new UpdateProfileRequest.Builder(context)
        .avatar(avatar)
        .nickname(newNick)
        .build();

    authManager.updateProfile(request, new ResponseCallback<LoginResponse>() {
      @Override
      public void onResponse(ApiResponse2<LoginResponse> apiResponse) {
        // Cleared on any response, success or not; setValue needs the main thread, so the callback
        // must arrive there.
        saving.setValue(false);
      }
    });
  }

  /**
   * Links a Google account with the given ID token through AuthManager, passing the callback
   * through unchanged.
   */
  public void signInWithGoogle(String idToken, ResponseCallback<NicknameRequest> callback) {
    authManager.bindGoogle(idToken, callback);
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber.setValue(phoneNumber);
  }
}
