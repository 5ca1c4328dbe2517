/*
 * Shows a bottom dialog that links a Google or Facebook account to the profile through
 * UserProfileViewModel, or hands off to mail auth. A button tap starts the provider's sign-in
 * screen, and its result comes back through onActivityResult. The Google request code goes to
 * bindGoogleAccount. Any other code goes to the Facebook CallbackManager, whose success callback
 * stores the token and calls bindFacebookAccount. onActivityCreated must set up the view model and
 * callback before any result arrives. The view model's saving flag drives the loading dialog.
 */
package net.syladex.yolocall.auth;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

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
import net.syladex.yolocall.auth.helper.AuthNavigator;
import net.syladex.yolocall.auth.helper.GoogleSignInHelper;
import net.syladex.yolocall.base.widget.BaseDialogFragment;
import net.syladex.yolocall.common.auth.profile.NicknameRequest;
import net.syladex.yolocall.common.auth.profile.UserProfileViewModel;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;

public class AuthBindAccountFragment  extends BaseDialogFragment {

    private CallbackManager callbackManager;
    private List<String> permissions =  new ArrayList<>();
    /**
     * Kept after a Facebook login so that a later tap can bind again without logging in while the
     * token is still valid.
     */
    private AccessToken accessToken;
    private UserProfileViewModel accountViewModel;
    private LoadingDialogFragment loadingDialog;

    private void registerFacebookCallback(){
        // Registered on the shared LoginManager; results reach it only when onActivityResult
        // forwards them to this callbackManager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>(){

            @Override
            public void onSuccess(LoginResult loginResult) {
                accessToken = loginResult.getAccessToken();
                bindFacebookAccount();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                ToastHelper.showLongToast(getContext(), false, "error" + error.toString());
            }
        });
    }

    private void observeLoading(){
        accountViewModel.getSaving().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // True shows the loading dialog; false dismisses it and also closes this dialog,
                // whatever the bind's outcome.
                if(aBoolean){
                    loadingDialog = LoadingDialogFragment.show(getActivity());
                } else {
                    loadingDialog.dismiss();
                    dismiss();
                }
            }
        });
    }

    private void initView(View view){

        view.findViewById(R.id.lb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleSignInHelper.signInWithGoogle(AuthBindAccountFragment.this);
            }
        });

        view.findViewById(R.id.k6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithFacebook();
            }
        });

        view.findViewById(R.id.qh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthNavigator.startMailAuth(AuthBindAccountFragment.this.getContext(), 4);
                // The dialog closes as soon as mail auth is launched; it does not wait for a
                // result.
                dismiss();
            }
        });
    }

    private void initViewModel(){
        accountViewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
    }

    private void initWindowParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Docks the dialog to the bottom edge, full width and only as tall as its content.
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because the dialog's window settings are applied
        // once the dialog exists.
        initWindowParams();
        initViewModel();
        registerFacebookCallback();
        observeLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInHelper.signInWithGoogle(...)
        if (requestCode == GoogleSignInHelper.REQUEST_CODE_GOOGLE_SIGN_IN) {
            // Google results are unpacked from the returned intent and handed to
            // bindGoogleAccount, including failures, which surface as ApiException there.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            bindGoogleAccount(task);
        } else {
            if (null == callbackManager) {
                callbackManager = CallbackManager.Factory.create();
            }
            // Every other request code goes to the Facebook SDK, which dispatches it to the
            // callback registered in registerFacebookCallback.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature must be requested before any content is added to the dialog, which is
        // why this comes ahead of the inflate.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.c7, container, false);
        initView(v);
        return v;
    }

    private void bindFacebookAccount(){
        accountViewModel.signInWithFacebook(accessToken.getToken(), new ResponseCallback<NicknameRequest>() {
            @Override
            public void onResponse(@NonNull ApiResponse2<NicknameRequest> response) {
                try {
                    // On success the profile is marked linked and the dialog closes. On failure
                    // the Facebook session is logged out so the next tap starts a fresh login.
                    // Code 7 shows message lu and any other code shows oq.
                    if (response.isSuccess()) {
                        accountViewModel.setFacebookLinked(true);
                        ToastHelper.showLongToast(getContext(), true, getString(R.string.eb));
                        dismiss();
                    } else {
                        LoginManager.getInstance().logOut();
                        if(response.getCode() == 7){
                            ToastHelper.showLongToast(getContext(), false, getString(R.string.lu));
                        } else {
                            ToastHelper.showLongToast(getContext(), false, getString(R.string.oq));
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

    }

    private void loginWithFacebook(){
        permissions.add("public_profile");
        // With no token, or an expired one, the SDK session is cleared and a new login is started;
        // its result returns through onActivityResult. Otherwise the stored token is bound
        // directly.
        if (accessToken == null || accessToken.isExpired()) {
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(this, permissions);
        } else {
            bindFacebookAccount();
        }
    }

    public static void showBindAccountDialog(FragmentActivity activity){
        // Tagged with the class's simple name in the activity's fragment manager.
        new AuthBindAccountFragment().show(activity.getSupportFragmentManager(), AuthBindAccountFragment.class.getSimpleName());
    }

    private void bindGoogleAccount(Task<GoogleSignInAccount> completedTask){
        try {
            // getResult throws ApiException when Google sign-in failed, which skips the bind and
            // goes to the catch below.
            GoogleSignInAccount signInAccount = completedTask.getResult(ApiException.class);

            // Signed in successfully, then bind to our server.
            String idTokenString = signInAccount.getIdToken();
            accountViewModel.signInWithGoogle(idTokenString, new ResponseCallback<NicknameRequest>() {
                @Override
                public void onResponse(ApiResponse2<NicknameRequest> response) {

                    try {
                    // Mirrors the Facebook handling: success marks Google linked and closes the
                    // dialog. Failure signs out of the Google client, then shows lu for code 7 and
                    // oq for anything else.
                    if (response.isSuccess()) {
                        accountViewModel.setGoogleLinked(true);
                        ToastHelper.showLongToast(getContext(), true, getString(R.string.oa));
                        dismiss();
                    } else {
                        GoogleSignInHelper.getGoogleSignInClient(getContext()).signOut();
                        if(response.getCode() == 7){
                            ToastHelper.showLongToast(getContext(), false, getString(R.string.lu));
                        } else {
                            ToastHelper.showLongToast(getContext(), false, getString(R.string.oq));
                        }
                    }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }


                }
            });

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            if (12501 != e.getStatusCode()) {
                ToastHelper.showLongToast(getContext(), false, getString(R.string.oq));
            }
        }
    }
}
