/*
 * Keeps the app's one signed-in user, persists it through CacheHelper and reloads it when the
 * singleton is first built with a context. Each sign-in, registration and password-reset call
 * posts a JSON request through ApiClient. A successful LoginResponse is turned into a User and
 * passed to setCurrentUser, and only then is the raw response forwarded to the caller's callback.
 * setCurrentUser saves or clears the cached user and notifies auth listeners when the signed-in
 * uid changes. Profile refreshes, account binds and profile updates rewrite the stored profile and
 * notify profile listeners instead. The class also retries FCM token uploads using two cached
 * token slots.
 */
package net.syladex.yolocall.common.auth;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.util.ThreadUtils;
import net.syladex.yolocall.common.auth.bean.EditPasswordRequest;
import net.syladex.yolocall.common.auth.bean.MailCodeRequest;
import net.syladex.yolocall.common.auth.bean.RegisterRequest;
import net.syladex.yolocall.common.auth.bean.ResetPasswordRequest;
import net.syladex.yolocall.common.auth.bean.SignInMailRequest;
import net.syladex.yolocall.common.auth.bean.SignInWithFacebookRequest;
import net.syladex.yolocall.common.auth.bean.SignInWithGoogleRequest;
import net.syladex.yolocall.data.model.LoginRequest;
import net.syladex.yolocall.common.auth.bean.SmsCodeRequest;
import net.syladex.yolocall.common.auth.profile.AuthCallback;
import net.syladex.yolocall.common.auth.profile.ContentTypeHolder;
import net.syladex.yolocall.common.auth.profile.FacebookTokenRequest;
import net.syladex.yolocall.common.auth.profile.FcmTokenRequest;
import net.syladex.yolocall.common.auth.profile.GoogleTokenRequest;
import net.syladex.yolocall.common.auth.profile.MailPasswordCodeRequest;
import net.syladex.yolocall.common.auth.profile.NicknameRequest;
import net.syladex.yolocall.common.auth.profile.SignedUrlResponse;
import net.syladex.yolocall.common.auth.profile.UpdateProfileRequest;
import net.syladex.yolocall.common.auth.profile.UserProfile;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.indiacall.R;
import net.syladex.yolocall.config2.ApiEndpoints;
import net.syladex.yolocall.config2.TokenKeys;
import net.syladex.yolocall.http.ApiClient;
import net.syladex.yolocall.http.BaseRequest;
import net.syladex.yolocall.http.UrlBuilder;
import net.syladex.yolocall.purchase2.RewardManager;

public class AuthManager {

    /**
     * Listeners told about sign-in state changes. The copy-on-write list lets a listener add or
     * remove itself while notifyAuthListeners iterates, without a ConcurrentModificationException.
     */
    private List<AuthListener> authListeners = new CopyOnWriteArrayList<>();
    /**
     * Listeners told when profile content changes, from refreshProfile and updateProfile. It is
     * copy-on-write for the same reason as authListeners.
     */
    private List<AuthCallback> profileListeners = new CopyOnWriteArrayList<>();
    /**
     * Signed-in user, or null when signed out. setCurrentUser and refreshProfile mirror it into
     * the cache under KEY_AUTH_USER.
     */
    private User currentUser;
    /**
     * Cache key under which the whole User is persisted and from which the constructor restores
     * it.
     */
    private static final String KEY_AUTH_USER = "sp_key_auth_user";
    private Context context;
    /**
     * Lazily created by getInstance and only assigned while still null.
     */
    private static AuthManager instance;
    /**
     * Cache key holding the marker that refreshProfile writes after a successful fetch;
     * refreshProfileIfOutdated compares it with the same constant.
     */
    private static final String KEY_PROFILE_VERSION = "sp_key_auth_user_profile_last_update_version_code";

    /**
     * Posts one callback to a newly added listener through ThreadUtils.runOnUiThread, so it learns
     * the current state without waiting for a change. The listener runs later, not inside
     * addAuthListener.
     */
    @VisibleForTesting
    private static void notifyAuthListenerAsync(@NonNull AuthListener listener, @NonNull AuthManager authManager) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onAuthChanged(authManager);
            }
        });
    }

    /**
     * Profile counterpart of notifyAuthListenerAsync, used by addProfileListener.
     */
    @VisibleForTesting
    private static void notifyProfileListenerAsync(@NonNull AuthCallback listener, @NonNull AuthManager authManager) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onAuthComplete(authManager);
            }
        });
    }

    /**
     * Calls every registered auth listener synchronously on the calling thread, in registration
     * order. setCurrentUser and refreshProfile call it.
     */
    @MainThread
    private void notifyAuthListeners() {
        for (AuthListener listener : authListeners) {
            listener.onAuthChanged(this);
        }
    }

    /**
     * Calls every profile listener synchronously, in registration order. refreshProfile and
     * updateProfile call it.
     */
    @MainThread
    private void notifyProfileListeners() {
        for (AuthCallback listener : profileListeners) {
            listener.onAuthComplete(this);
        }
    }

    /**
     * Returns null when nobody is signed in. It also returns null when the singleton was built
     * without a context, because the cached user is then never loaded.
     */
    @Nullable
    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * Never returns null. With no user, or a user without a profile, a new empty UserProfile is
     * built on every call, so setters called on that fallback are kept nowhere.
     */
    @NonNull
    public UserProfile getUserProfile() {
        if (currentUser != null) {
            if (currentUser.getUserProfile() != null) {
                return currentUser.getUserProfile();
            }
        }
        return new UserProfile();
    }

    public boolean hasMail() {
        if (getUserProfile() == null) {
            return true;
        }
        // True exactly when the profile carries a non-empty mail.
        if (TextUtils.isEmpty(getUserProfile().getMail())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks in order: a non-empty mail gives true, then a loginWith value containing "phone"
     * gives true, and otherwise the result is the profile's hasPassword. Example: a Google sign-in
     * with no mail and no password gives false.
     */
    public boolean isPhoneAccount() {
        if (getUserProfile() == null) {
            return false;
        }
        if (hasMail()) {
            return true;
        }
        if (getCurrentUser() != null && getCurrentUser().getLoginWith() != null && getCurrentUser().getLoginWith().contains("phone")) {
            return true;
        } else {
            return getUserProfile().hasPassword();
        }

    }


    /**
     * Clears local state only. setCurrentUser(null) removes the cached user and notifies auth
     * listeners if someone was signed in; no request is sent.
     */
    public void logout() {
        setCurrentUser(null);
    }

    public void removeAuthListener(@NonNull AuthListener listener) {
        authListeners.remove(listener);
    }

    /**
     * Returns the profile's visitor flag. With nobody signed in, that flag comes from the empty
     * fallback profile built by getUserProfile.
     */
    public boolean needsSetup() {
        if (getUserProfile() == null) {
            return true;
        }
        return getUserProfile().isVisitor();
    }

    /**
     * Posts the Facebook token to login/facebook. On success the response becomes the current user
     * with loginWith "facebook". setCurrentUser runs and notifies auth listeners before the
     * caller's callback sees the response.
     */
    public void signInWithFacebook(String ftoken, final ResponseCallback<LoginResponse> callback) {
        SignInWithFacebookRequest request = new SignInWithFacebookRequest();
        request.setFtoken(ftoken);
        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "login/facebook"), request, new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                        if (response.isSuccess()) {
                            LoginResponse loginResponse = response.getData();
                            User user = new User();
                            user.setUid(loginResponse.getUid());
                            user.setToken(loginResponse.getToken());
                            user.setSipPwd(loginResponse.getSipPassword());
                            user.setLoginWith("facebook");
                            user.setUserProfile(loginResponse.getProfile());
                            //reward
                            if (loginResponse.getRegCredit() != 0L) {
                                // A non-zero registration credit sets the coin balance and enables
                                // double rewards before the user is set. A value of 0, which is
                                // also what a missing JSON field gives, leaves RewardManager
                                // untouched.
                                RewardManager.getInstance().setCoinBalance(loginResponse.getRegCredit());
                                RewardManager.getInstance().setDoubleRewardEnabled(true);
                            }
                            setCurrentUser(user);
                        }
                        // The callback is optional. The response is forwarded whether it succeeded
                        // or not, and on failure nothing local has changed.
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Same flow as signInWithFacebook for a Google token, sent to login/google and recorded with
     * loginWith "google", including the registration-credit handling.
     */
    public void signInWithGoogle(String gtoken, final ResponseCallback<LoginResponse> callback) {

        SignInWithGoogleRequest request = new SignInWithGoogleRequest();
        request.setGtoken(gtoken);
        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "login/google"), request, new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                        if (response.isSuccess()) {
                            LoginResponse loginResponse = response.getData();
                            User user = new User();
                            user.setUid(loginResponse.getUid());
                            user.setToken(loginResponse.getToken());
                            user.setSipPwd(loginResponse.getSipPassword());
                            user.setLoginWith("google");
                            user.setUserProfile(loginResponse.getProfile());
                            //reward
                            if (loginResponse.getRegCredit() != 0L) {
                                RewardManager.getInstance().setCoinBalance(loginResponse.getRegCredit());
                                RewardManager.getInstance().setDoubleRewardEnabled(true);
                            }
                            setCurrentUser(user);
                        }
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Synchronized so that concurrent first calls build one instance. Only the first call's
     * context counts and later arguments are ignored. If that first call passes null, the instance
     * has no context and no cached user, and later calls still return it unchanged.
     */
    public static synchronized AuthManager getInstance(@Nullable Context context) {
        if (instance == null) {
            instance = new AuthManager(context);
        }
        return instance;
    }

    public void removeProfileListener(@NonNull AuthCallback listener) {
        profileListeners.remove(listener);
    }

    /**
     * Password login by full phone number at login/pwd, recorded as "phone". Unlike the social,
     * visitor and registration flows it never applies registration credit. number must be non-null
     * because getFullNumber is read before any request.
     */
    public void signInWithPhone(PhoneNumber number, String password, final ResponseCallback<LoginResponse> callback) {
        LoginRequest request = new LoginRequest();
        request.setPhoneNumber(number.getFullNumber());
        request.setPassword(password);

        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "login/pwd"), request, new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                        if (response.isSuccess()) {
                            LoginResponse loginResponse = response.getData();
                            User user = new User();
                            user.setUid(loginResponse.getUid());
                            user.setToken(loginResponse.getToken());
                            user.setSipPwd(loginResponse.getSipPassword());
                            user.setLoginWith("phone");
                            user.setUserProfile(loginResponse.getProfile());
                            setCurrentUser(user);
                        }
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Mail-and-password login at login/mail, recorded with loginWith "mail" and with no reward
     * handling.
     */
    public void signInWithMail(String mailAccount, String password, final ResponseCallback<LoginResponse> callback) {
        SignInMailRequest request = new SignInMailRequest();
        request.setMailAccount(mailAccount);
        request.setPassword(password);

        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "login/mail"), request, new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                        if (response.isSuccess()) {
                            LoginResponse loginResponse = response.getData();
                            User user = new User();
                            user.setUid(loginResponse.getUid());
                            user.setToken(loginResponse.getToken());
                            user.setSipPwd(loginResponse.getSipPassword());
                            user.setLoginWith("mail");
                            user.setUserProfile(loginResponse.getProfile());
                            setCurrentUser(user);
                        }
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Fetches the profile using the stored uid and token, and returns at once when signed out. The
     * profile-version marker is written only on success, so a failed fetch is retried by the next
     * refreshProfileIfOutdated.
     */
    public void refreshProfile() {
        if (currentUser == null) {
            return;
        }
        BaseRequest request = new BaseRequest();
        request.setUid(currentUser.getUid());
        request.setToken(currentUser.getToken());
        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "profile"), request, new ResponseCallback<UserProfile>() {
                    @Override
                    public void onResponse(ApiResponse2<UserProfile> response) {
                        // The user may have signed out while the request was in flight. Without
                        // this check the response would be written into a null user.
                        if (currentUser == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            // Marks the profile as fetched so that refreshProfileIfOutdated stops
                            // requesting it.
                            CacheHelper.put(KEY_PROFILE_VERSION, 10466);
                            currentUser.setUserProfile(response.getData());
                            // Persists the user with its new profile so the constructor reloads it
                            // after a restart. Unlike setCurrentUser, both listener lists are then
                            // notified even though the uid is unchanged.
                            CacheHelper.put(KEY_AUTH_USER, AuthManager.this.currentUser, true);
                            notifyProfileListeners();
                            notifyAuthListeners();
                        }
                    }
                });
    }

    /**
     * Registers the listener and posts one immediate onAuthChanged to it alone. The list allows
     * duplicates, so adding the same listener twice makes it fire twice per change until it is
     * removed.
     */
    public void addAuthListener(@NonNull AuthListener listener) {
        authListeners.add(listener);
        notifyAuthListenerAsync(listener, this);
    }

    /**
     * Registers the listener and posts one immediate onAuthComplete to it alone. Duplicates are
     * kept just as in addAuthListener.
     */
    public void addProfileListener(@NonNull AuthCallback listener) {
        profileListeners.add(listener);
        notifyProfileListenerAsync(listener, this);
    }

    /**
     * Private and reached only through getInstance. It keeps the application context rather than
     * the one passed in, then restores the persisted user, which is null when nothing was cached.
     */
    private AuthManager(@Nullable Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        currentUser = (User) CacheHelper.getOrDefault(KEY_AUTH_USER, null);
    }

    /**
     * Resets the password with an SMS code at forget/sms. A successful response also signs the
     * user in as "phone", replacing any current user and notifying listeners if the uid differs.
     */
    public void resetPasswordByPhone(PhoneNumber number, String password, String smsCode, final ResponseCallback<LoginResponse> callback) {
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.setPhoneNumber(number.getFullNumber());
        request.setPassword(password);
        request.setSMSCode(smsCode);

        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "forget/sms"), request, new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                        if (response.isSuccess()) {
                            LoginResponse loginResponse = response.getData();
                            User user = new User();
                            user.setUid(loginResponse.getUid());
                            user.setToken(loginResponse.getToken());
                            user.setSipPwd(loginResponse.getSipPassword());
                            user.setLoginWith("phone");
                            user.setUserProfile(loginResponse.getProfile());
                            setCurrentUser(user);
                        }
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Mail counterpart posting to forget/mail. The code argument goes into the same SMS-code
     * field, and success signs the user in with loginWith recorded as "phone".
     */
    public void resetPasswordByMail(String mailAccount, String password, String smsCode, final ResponseCallback<LoginResponse> callback) {
        ResetPasswordRequest request = new ResetPasswordRequest();
        request.setMailAccount(mailAccount);
        request.setPassword(password);
        request.setSMSCode(smsCode);

        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "forget/mail"), request, new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                        if (response.isSuccess()) {
                            LoginResponse loginResponse = response.getData();
                            User user = new User();
                            user.setUid(loginResponse.getUid());
                            user.setToken(loginResponse.getToken());
                            user.setSipPwd(loginResponse.getSipPassword());
                            user.setLoginWith("phone");
                            user.setUserProfile(loginResponse.getProfile());
                            setCurrentUser(user);
                        }
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Anonymous login sending an empty BaseRequest to login/visitor. It gives ApiClient the
     * context argument instead of the stored one. On success the user is recorded as "visitor" and
     * may receive registration credit like the social logins.
     */
    public void loginAsVisitor(@NonNull final Context context, final ResponseCallback<LoginResponse> callback) {
        BaseRequest request = new BaseRequest();
        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "login/visitor"), request, new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                        if (response.isSuccess()) {
                            LoginResponse loginResponse = response.getData();
                            User user = new User();
                            user.setUid(loginResponse.getUid());
                            user.setToken(loginResponse.getToken());
                            user.setSipPwd(loginResponse.getSipPassword());
                            user.setLoginWith("visitor");
                            user.setUserProfile(loginResponse.getProfile());
                            //reward
                            if (loginResponse.getRegCredit() != 0L) {
                                RewardManager.getInstance().setCoinBalance(loginResponse.getRegCredit());
                                RewardManager.getInstance().setDoubleRewardEnabled(true);
                            }
                            setCurrentUser(user);
                        }
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }


    public void sendSmsCode(PhoneNumber phoneNumber, String todo, final ResponseCallback<LoginResponse> callback) {
        SmsCodeRequest request = new SmsCodeRequest();
        request.setPhoneNumber(phoneNumber.getFullNumber());
        request.setTodo(todo);
        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "sms/code"), request, callback);
    }

    /**
     * Mail counterpart at mail/code, also with the callback passed unwrapped and no local state
     * change.
     */
    public void sendMailCode(String mailAccount, String todo, final ResponseCallback<LoginResponse> callback) {
        MailCodeRequest request = new MailCodeRequest();
        request.setMailAccount(mailAccount);
        request.setTodo(todo);
        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "mail/code"), request, callback);
    }

    /**
     * Asks for a signed avatar URL for the given content type. The response is only relayed, and a
     * null callback is skipped.
     */
    public void fetchAvatarUrl(String contentType, final ResponseCallback<SignedUrlResponse> callback) {
        ContentTypeHolder holder = new ContentTypeHolder();
        holder.setContentType(contentType);

        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "avatar/geturl"), holder, new ResponseCallback<SignedUrlResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<SignedUrlResponse> response) {
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Phone registration at register with password and SMS code. Success signs the user in as
     * "phone" and applies any registration credit.
     */
    public void registerByPhone(PhoneNumber number, String password, String smsCode, final ResponseCallback<LoginResponse> callback) {
        RegisterRequest request = new RegisterRequest();
        request.setPhoneNumber(number.getFullNumber());
        request.setPassword(password);
        request.setSMSCode(smsCode);
        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "register"), request, new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                        if (response.isSuccess()) {
                            LoginResponse loginResponse = response.getData();
                            User user = new User();
                            user.setUid(loginResponse.getUid());
                            user.setToken(loginResponse.getToken());
                            user.setSipPwd(loginResponse.getSipPassword());
                            user.setLoginWith("phone");
                            user.setUserProfile(loginResponse.getProfile());
                            //reward
                            if (loginResponse.getRegCredit() != 0L) {
                                RewardManager.getInstance().setCoinBalance(loginResponse.getRegCredit());
                                RewardManager.getInstance().setDoubleRewardEnabled(true);
                            }
                            setCurrentUser(user);
                        }
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Mail registration at register/mail. It is recorded as "mail" but otherwise follows
     * registerByPhone, including registration credit.
     */
    public void registerByMail(String mailAccount, String password, String smsCode, final ResponseCallback<LoginResponse> callback) {
        RegisterRequest request = new RegisterRequest();
        request.setMailAccount(mailAccount);
        request.setPassword(password);
        request.setSMSCode(smsCode);
        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "register/mail"), request, new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<LoginResponse> response) {
                        if (response.isSuccess()) {
                            LoginResponse loginResponse = response.getData();
                            User user = new User();
                            user.setUid(loginResponse.getUid());
                            user.setToken(loginResponse.getToken());
                            user.setSipPwd(loginResponse.getSipPassword());
                            user.setLoginWith("mail");
                            user.setUserProfile(loginResponse.getProfile());
                            //reward
                            if (loginResponse.getRegCredit() != 0L) {
                                RewardManager.getInstance().setCoinBalance(loginResponse.getRegCredit());
                                RewardManager.getInstance().setDoubleRewardEnabled(true);
                            }
                            setCurrentUser(user);
                        }
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Links a mail and password to the signed-in account. A current user is required, because its
     * uid and token are read before the request is built. On success refreshProfile reloads the
     * profile and then notifies both listener lists.
     */
    public void bindMail(String mailAccount, String password, String verificationCode, final ResponseCallback<NicknameRequest> callback) {
        final MailPasswordCodeRequest request = new MailPasswordCodeRequest();
        request.setUid(currentUser.getUid());
        request.setToken(currentUser.getToken());
        request.setMailAccount(mailAccount);
        request.setPassword(password);
        request.setVerificationCode(verificationCode);
        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "bind/mail"), request, new ResponseCallback<NicknameRequest>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<NicknameRequest> response) {
                        if (response.isSuccess()) {
                            refreshProfile();
                        }
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Refreshes when the cached marker differs from 10466, which includes the first run where the
     * default 0 is read. Example: cached 0, and 0 != 10466, so a refresh runs; success stores
     * 10466, so the next call skips.
     */
    public void refreshProfileIfOutdated() {
        if (10466 != CacheHelper.getInt(KEY_PROFILE_VERSION, 0)) {
            refreshProfile();
        }
    }

    /**
     * Links a Google token to the signed-in account at bind/google. It has the same current-user
     * precondition and success refresh as bindMail.
     */
    public void bindGoogle(String gToken, final ResponseCallback<NicknameRequest> callback) {
        final GoogleTokenRequest request = new GoogleTokenRequest();
        request.setUid(currentUser.getUid());
        request.setToken(currentUser.getToken());
        request.setGtoken(gToken);
        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "bind/google"), request, new ResponseCallback<NicknameRequest>() {
                    @Override
                    public void onResponse(ApiResponse2<NicknameRequest> response) {
                        if (response.isSuccess()) {
                            refreshProfile();
                        }
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Links a Facebook token at bind/facebook, with the same precondition and refresh as
     * bindGoogle.
     */
    public void bindFacebook(String fToken, final ResponseCallback<NicknameRequest> callback) {
        final FacebookTokenRequest request = new FacebookTokenRequest();
        request.setUid(currentUser.getUid());
        request.setToken(currentUser.getToken());
        request.setFtoken(fToken);
        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "bind/facebook"), request, new ResponseCallback<NicknameRequest>() {
                    @Override
                    public void onResponse(ApiResponse2<NicknameRequest> response) {
                        if (response.isSuccess()) {
                            refreshProfile();
                        }
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Sends the old and new passwords to pwd/reset and relays the result unchanged. No uid or
     * token is set on this request here, and local user state is not touched.
     */
    public void changePassword(String oldPassword, String newPassword, final ResponseCallback<LoginResponse> callback) {

        final EditPasswordRequest request = new EditPasswordRequest();

        request.setForwardPassword(oldPassword);
        request.setNewPassword(newPassword);
        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "pwd/reset"), request, new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onResponse(ApiResponse2<LoginResponse> response) {
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Sends the profile edits to profile/update. On success it copies avatar, nickname and catName
     * from the request into the current profile. It assumes a signed-in user with a profile when
     * the response arrives.
     */
    public void updateProfile(final UpdateProfileRequest request, final ResponseCallback<LoginResponse> callback) {
        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "profile/update"), request, new ResponseCallback<LoginResponse>() {
                    @Override
                    public void onResponse(ApiResponse2<LoginResponse> response) {
                        if (response.isSuccess()) {
                            currentUser.getUserProfile().setAvatar(request.getAvatar());
                            currentUser.getUserProfile().setNickname(request.getNickname());
                            currentUser.getUserProfile().setCatName(request.getCatName());
                            // Re-persists the same user object. With the uid unchanged
                            // setCurrentUser sends no auth notification, so only profile listeners
                            // hear of the edit, through the next call.
                            setCurrentUser(currentUser);
                            notifyProfileListeners();
                        } else {
                            // Any unsuccessful response shows the network-error toast before the
                            // callback runs.
                            ToastHelper.showLongToast(context, false, R.string.fragment_auth_error_network_error_str);
                        }
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * Retries an FCM token that was stored locally but not yet uploaded. It does nothing when the
     * pending slot is empty. Otherwise it uploads only when the pending token differs from the
     * last uploaded one.
     */
    public void uploadPendingFcmToken() {
        String fcmLocalToken = CacheHelper.getString("sp_key_fcm_" + TokenKeys.localTokenKey, "");
        if (TextUtils.isEmpty(fcmLocalToken)) {
            return;
        }

        String fcmToken = CacheHelper.getString("sp_key_fcm_" + TokenKeys.tokenKey, "");
        // Example: pending "A" with uploaded "B" triggers an upload of A; pending "A" with
        // uploaded "A" does nothing.
        if (!fcmLocalToken.equals(fcmToken)) {
            uploadFcmToken(fcmLocalToken);
        }

    }

    /**
     * Returns early for an empty token or when signed out. Any pending token stays cached for a
     * later uploadPendingFcmToken call.
     */
    public void uploadFcmToken(final String fcmToken) {
        if (TextUtils.isEmpty(fcmToken) || getCurrentUser() == null) {
            return;
        }
        FcmTokenRequest request = new FcmTokenRequest();
        request.setFcmToken(fcmToken);
        ApiClient
                .getInstance(context)
                .postJson(UrlBuilder.buildUrl(ApiEndpoints.apiHost, "fcm"), request, new ResponseCallback<Object>() {
                    @Override
                    public void onResponse(ApiResponse2<Object> response) {
                        if (response.isSuccess()) {
                            // Records the token as uploaded and empties the pending slot, so
                            // uploadPendingFcmToken returns early until a new token is stored. On
                            // failure both slots stay as they were and the next pending check
                            // retries.
                            CacheHelper.put("sp_key_fcm_" + TokenKeys.tokenKey, fcmToken);
                            CacheHelper.put("sp_key_fcm_" + TokenKeys.localTokenKey, "");
                        }
                    }
                });
    }

    /**
     * The one place where the signed-in user is swapped. It persists or removes the cached user,
     * then notifies auth listeners on sign-in, sign-out or a change of uid. Replacing a user with
     * one of the same uid, as updateProfile does, saves without notifying.
     */
    private void setCurrentUser(@Nullable User user) {
        if (currentUser == null && user == null) {
            // still not logged in.
            return;
        }

        User oldUser = currentUser;
        currentUser = user;

        // A null user removes the cache entry so that the constructor restores nobody on the next
        // start.
        if (currentUser == null) {
            CacheHelper.remove(KEY_AUTH_USER);
        } else {
            CacheHelper.put(KEY_AUTH_USER, currentUser, true);
        }

        if (oldUser == null) {
            if (currentUser != null) {
                notifyAuthListeners();
            }
        } else if (currentUser == null) {
            notifyAuthListeners();
        } else if (!TextUtils.equals(oldUser.getUid(), currentUser.getUid())) {
            notifyAuthListeners();
        }
    }
}
