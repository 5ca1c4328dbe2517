/*
 * Edits the signed-in user's profile. It shows the avatar, nickname and a login-type icon, shows
 * whether Google, Facebook and mail are linked, and lets the user link each one. onCreate looks up
 * the views, then gets the UserProfileViewModel, then attaches observers that redraw the views
 * from its LiveData; onStart refreshes the profile so those observers fire with current data. Link
 * results come back through onActivityResult or the Facebook CallbackManager, and a successful
 * server call sets the matching linked flag. Pressing back saves the nickname, and the activity
 * then finishes either at once or when the saving flag turns false.
 */
package net.syladex.yolocall.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.avatar.EditAvatarActivity;
import net.syladex.yolocall.auth.helper.AuthNavigator;
import net.syladex.yolocall.auth.helper.GoogleSignInHelper;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.auth.profile.NicknameRequest;
import net.syladex.yolocall.common.auth.profile.UserProfileViewModel;
import net.syladex.yolocall.common.ui.ToolbarCommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;

/**
 * 我的头像 页面
 */
public class ProfileEditActivity extends ToolbarCommonActivity {

    /**
     * Set in initViewModel; every observer and save call goes through it, so it must be set before
     * any observe method runs.
     */
    private UserProfileViewModel viewModel;

    /**
     * Request code for the mail auth screen; a result with this code only triggers a profile
     * refresh in onActivityResult.
     */
    public static final int REQUEST_CODE_REFRESH = 111;

    private ImageView avatarImage;
    private ImageView levelIcon;
    private EditText nicknameInput;
    private LinearLayout googleLayout, facebookLayout, mailLayout;
    private TextView googleStatusText;
    private TextView facebookStatusText;
    private TextView mailStatusText;

    /**
     * Facebook token from the last successful login; onFacebookLoginClick reuses it while it is
     * not expired, which skips the login screen.
     */
    private AccessToken accessToken;
    /**
     * Created in onCreate before the login callback is registered; onActivityResult hands it every
     * request code it does not handle itself.
     */
    private CallbackManager callbackManager;
    private List<String> permissions = new ArrayList<>();

    /**
     * Shown when the saving flag turns true and dismissed when it turns false.
     */
    private LoadingDialogFragment loadingDialog;

    /**
     * 初始化View
     */
    private void initView() {
        StatusBarUtils.setLightStatusBar(getWindow(), true);
        avatarImage = findViewById(R.id.jm);
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request code is passed here; the refresh in onStart is what reloads the
                // avatar when this screen becomes visible again.
                ActivityLauncher.launch(ProfileEditActivity.this, new Intent(ProfileEditActivity.this, EditAvatarActivity.class));
            }
        });
        levelIcon = findViewById(R.id.cm);
        nicknameInput = findViewById(R.id.jk);
        googleStatusText = findViewById(R.id.d0);
        facebookStatusText = findViewById(R.id.cz);
        mailStatusText = findViewById(R.id.d1);
        googleLayout = findViewById(R.id.ok);
        facebookLayout = findViewById(R.id.oj);
        mailLayout = findViewById(R.id.oi);

        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-in result comes back to onActivityResult under
                // GoogleSignInHelper.REQUEST_CODE_GOOGLE_SIGN_IN.
                GoogleSignInHelper.signInWithGoogle(ProfileEditActivity.this);
            }
        });

        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFacebookLoginClick();
            }
        });

        mailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes REQUEST_CODE_REFRESH, so the returning result is not parsed here and only
                // refreshes the profile.
                AuthNavigator.startMailAuthForResult(ProfileEditActivity.this, 4, REQUEST_CODE_REFRESH);
            }
        });
    }

    private void observeAvatarLevel() {
        // Picks the level icon from the login type: 1, 2, 3 and 4 each load their own mipmap, and
        // any other value leaves the icon as it was.
        viewModel.getLoginType().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer loginType) {
                if (loginType == 1) {
                    Glide.with(getApplicationContext())
                            .load(R.mipmap.el)
                            .into(levelIcon);
                } else if (loginType == 2) {
                    Glide.with(getApplicationContext())
                            .load(R.mipmap.em)
                            .into(levelIcon);
                } else if (loginType == 3) {
                    Glide.with(getApplicationContext())
                            .load(R.mipmap.ek)
                            .into(levelIcon);
                } else if (loginType == 4) {
                    Glide.with(getApplicationContext())
                            .load(R.mipmap.cu)
                            .into(levelIcon);
                }
            }
        });
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
    }

    private void refreshProfile() {
        viewModel.refreshProfile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google and the refresh code are checked first; only other codes reach the Facebook
        // CallbackManager, which then calls the callback registered in onCreate.
        if (GoogleSignInHelper.REQUEST_CODE_GOOGLE_SIGN_IN == requestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        } else if (requestCode == REQUEST_CODE_REFRESH) {
            if (viewModel != null) {
                viewModel.refreshProfile();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The nickname is saved after super.onBackPressed; saveProfile either finishes at once or
        // calls updateProfile, passing "keep" as the sex value.
        saveProfile("keep", nicknameInput.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        setToolbarTitle(getString(R.string.bb));
        callbackManager = CallbackManager.Factory.create();
        // initView must run before loadDefaultAvatar and the observers, which write into the views
        // it looks up; initViewModel must run before any observe call.
        initView();
        initViewModel();
        loadDefaultAvatar();
        observeAvatar();
        observeNickname();
        observeFacebookBinding();
        observeAvatarLevel();
        observeLoading();
        observeGoogleBinding();
        observeMailBinding();
        // On success the token is stored and sent to the server through setupToolbar; cancel and
        // error do nothing, so the link rows stay as they were.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        //获取token
                        accessToken = loginResult.getAccessToken();
                        setupToolbar();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so data changed on other screens, such as the avatar editor,
        // reaches the observers.
        refreshProfile();
    }

    /**
     * Sends the stored Facebook token to signInWithFacebook. Success sets the Facebook linked
     * flag, whose observer hides the row; failure logs out of Facebook so the next click starts a
     * new login, and code 7 gets its own message while other codes share a generic one.
     */
    private void setupToolbar() {
        viewModel.signInWithFacebook(accessToken.getToken(), new ResponseCallback<NicknameRequest>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<NicknameRequest> response) {

                if (response.isSuccess()) {
                    viewModel.setFacebookLinked(true);
                    ToastHelper.showLongToast(getApplicationContext(), true, getString(R.string.eb));
                } else {
                    LoginManager.getInstance().logOut();
                    if (response.getCode() == 7) {
                        ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.lu));
                    } else {
                        ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.oq));
                    }
                }
            }
        });
    }

    private void onFacebookLoginClick() {
        permissions.add("public_profile");
        // A token that has not expired goes straight to the server call without showing the login
        // dialog.
        if (accessToken != null && !accessToken.isExpired()) {
            setupToolbar();
            return;
        }
        // Logging out first drops the old session so the login asks again; its result returns
        // through onActivityResult to the CallbackManager.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(
                ProfileEditActivity.this,
                permissions);
    }

    private void observeAvatar() {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.a6)
                .error(R.mipmap.a6)
                .circleCrop();
        viewModel.getAvatarUrl().observe(this, new Observer<String>() {
            @Override
            public void onChanged(final String url) {
                // The avatar value has three forms: null or empty shows the default, a single
                // character is parsed as an index into six built-in avatars, and anything longer
                // is loaded as a URL. Example: "3" loads the fourth entry, R.mipmap.a1.
                if (url == null || url.length() == 0) {
                    loadDefaultAvatar();
                } else if (url.length() == 1) {
                    // The order of this list is the index mapping, so "0" selects a2 and "5"
                    // selects a3.
                    List<Integer> avatarRes = new ArrayList<>();
                    avatarRes.add(R.mipmap.a2);
                    avatarRes.add(R.mipmap.a5);
                    avatarRes.add(R.mipmap.a4);
                    avatarRes.add(R.mipmap.a1);
                    avatarRes.add(R.mipmap.a0);
                    avatarRes.add(R.mipmap.a3);
                    Glide.with(getApplicationContext())
                            .load(avatarRes.get(Integer.parseInt(url)))
                            .apply(requestOptions)
                            .into(avatarImage);

                } else {
                    Glide.with(getApplicationContext())
                            .load(url)
                            .apply(requestOptions)
                            .into(avatarImage);
                }
            }
        });
    }

    private void loadDefaultAvatar() {
        // The same circle-cropped image is used as the error fallback, so a failed load still
        // shows it.
        Glide.with(this)
                .load(R.mipmap.a6)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .error(Glide.with(this).load(R.mipmap.a6).apply(RequestOptions.bitmapTransform(new CircleCrop()))).into(avatarImage);

    }

    private void observeGoogleBinding() {
        // Driven by the Facebook linked flag and updates the Facebook row: when linked, it shows
        // the shared linked text and colour and hides the row so it cannot be tapped again; when
        // unlinked, it shows the Facebook prompt and keeps the row visible.
        viewModel.getFacebookLinked().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean linked) {
                if (linked) {
                    facebookStatusText.setText(getString(R.string.ly));
                    facebookStatusText.setTextColor(getResources().getColor(R.color.hv));
                    facebookLayout.setVisibility(View.GONE);
                } else {
                    facebookStatusText.setText(getString(R.string.lw));
                    facebookStatusText.setTextColor(getResources().getColor(R.color.b4));
                    facebookLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void observeFacebookBinding() {
        // Same pattern as the other binding observers, but fed by the Google linked flag and
        // updating the Google row.
        viewModel.getGoogleLinked().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean linked) {
                if (linked) {
                    googleStatusText.setText(getString(R.string.ly));
                    googleStatusText.setTextColor(getResources().getColor(R.color.hv));
                    googleLayout.setVisibility(View.GONE);
                } else {
                    googleStatusText.setText(getString(R.string.lx));
                    googleStatusText.setTextColor(getResources().getColor(R.color.b4));
                    googleLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void observeLoading() {
        // A save ends here: true shows the loading dialog, and false dismisses that same dialog
        // and finishes the activity.
        viewModel.getSaving().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean linked) {
                if (linked) {
                    loadingDialog = LoadingDialogFragment.show(ProfileEditActivity.this);
                } else {
                    loadingDialog.dismiss();
                    finish();
                }
            }
        });
    }

    private void observeMailBinding() {
        // Shows the mail binding state. When linked, the mail row is hidden.
        viewModel.getMailLinked().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean linked) {
                if (linked) {
                    mailStatusText.setText(getString(R.string.ly));
                    mailStatusText.setTextColor(getResources().getColor(R.color.hv));
                    mailLayout.setVisibility(View.GONE);
                } else {
                    // The unlinked prompt is specific to mail, while the linked text and both
                    // colours are shared with the Google and Facebook rows.
                    mailStatusText.setText(getString(R.string.lv));
                    mailStatusText.setTextColor(getResources().getColor(R.color.b4));
                    mailLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void observeNickname() {
        viewModel.getNickname().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String nickname) {
                // An empty nickname only sets the hint and leaves the text unchanged; a non-empty
                // one replaces the text and moves the cursor to its end.
                if (nickname == null || nickname.length() == 0) {
                    nicknameInput.setHint(getString(R.string.m0));
                } else {
                    nicknameInput.setText(nickname);
                    nicknameInput.setTextColor(getResources().getColor(R.color.b4));
                    nicknameInput.setSelection(nickname.length());
                }
            }
        });
    }

    private void saveProfile(String sex, String name) {
        // Skips the server call when nothing changed: either both values are empty, or
        // TextUtils.equals finds the typed name equal to the current nickname. Example: if the
        // current name is "Ann", typing "Ann" finishes at once, while typing "Bo" calls
        // updateProfile and the saving observer finishes later.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(viewModel.getNickname().getValue())
                || (TextUtils.equals(name, viewModel.getNickname().getValue()))) {
            finish();
        } else {
            viewModel.updateProfile(sex, name);
        }
    }

    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed, and the catch turns that into a
            // toast except for the status code noted there.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String idToken = account.getIdToken();
            viewModel.signInWithGoogle(idToken, new ResponseCallback<NicknameRequest>() {
                @Override
                public void onResponse(ApiResponse2<NicknameRequest> response) {
                    if (response.isSuccess()) {
                        viewModel.setGoogleLinked(true);
                        ToastHelper.showLongToast(getApplicationContext(), true, getString(R.string.oa));
                    } else {
                        // On a failed server call the Google client is signed out so the next tap
                        // starts a new sign-in; code 7 and all other codes get the same two
                        // messages as the Facebook path.
                        GoogleSignInHelper.getGoogleSignInClient(ProfileEditActivity.this).signOut();
                        if (response.getCode() == 7) {
                            ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.lu));
                        } else {
                            ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.oq));
                        }
                    }
                }
            });
        } catch (ApiException e) {
            // 12501: sign-in cancelled by the user, no error toast
            if (e.getStatusCode() != 12501) {
                ToastHelper.showLongToast(getApplicationContext(), false, getString(R.string.oq));
            }
        }
    }
}
