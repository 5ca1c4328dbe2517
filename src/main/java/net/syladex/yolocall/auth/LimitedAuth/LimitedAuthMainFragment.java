/*
 * Offers the limited-mode sign-in choices (Google, Facebook, guest, mail, and a switch to the
 * login tab) and passes each resulting token to its own AuthViewModel2, which runs the backend
 * login. The host activity's AuthViewModel is used only to switch tabs. Views are bound in
 * onViewCreated, and view models, the Facebook callback and click listeners are set up in
 * onActivityCreated, which runs after it, so the listeners find bound buttons. Sign-in results
 * come back through onActivityResult: the Google request code goes to handleGoogleSignIn and any
 * other code goes to the Facebook callback manager.
 */
package net.syladex.yolocall.auth.LimitedAuth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.analytics2.AuthReports;
import net.syladex.yolocall.auth.helper.AuthNavigator;
import net.syladex.yolocall.auth.helper.GoogleSignInHelper;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel2;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;

public class LimitedAuthMainFragment extends BaseFragment {



  private AuthViewModel2 viewModel;
  /**
   * Token from the last successful Facebook login; the Facebook button reuses it while it has not
   * expired.
   */
  private AccessToken accessToken;
  /**
   * Receives Facebook login results forwarded from onActivityResult; it is created in
   * registerFacebookCallback.
   */
  private CallbackManager callbackManager;

  // view
  private View rootView;


  //auth buttons
  private View googleLoginButton;
  private View facebookLoginButton;
  private View otherLoginButton;

   private LoadingDialogFragment loadingDialog;

  /**
   * Read permissions requested from Facebook; filled on each Facebook button click before the
   * login request.
   */
  private List<String> permissions = new ArrayList<>();

  private void initEvent(){
    googleLoginButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        GoogleSignInHelper.signInWithGoogle(LimitedAuthMainFragment.this);
      }
    });

    facebookLoginButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        permissions.add("public_profile");
        // A token kept from an earlier Facebook success that has not expired means no new Facebook
        // login request is made; the kept token is sent to the backend again.
        if(accessToken!= null && !accessToken.isExpired()){
          viewModel.loginWithFacebook(accessToken.getToken());
        }else {
          AuthReports.reportAuthAction("facebook",getContext());
          LoginManager.getInstance().logInWithReadPermissions(LimitedAuthMainFragment.this, permissions);
        }
      }
    });

    otherLoginButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        viewModel.loginAsGuest(getContext());
      }
    });

    rootView.findViewById(R.id.qh).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        AuthNavigator.startMailAuth(getContext(), 1);
      }
    });

    rootView.findViewById(R.id.tf).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Changing the shared tab makes LimitedAuthActivity's observer replace this fragment with
        // the login fragment and put the swap on the back stack.
        activityViewModel.setCurrentTab(LimitedAuthActivity.TAB_LOGIN);
      }
    });

  }

  private void initView(){
    googleLoginButton = rootView.findViewById(R.id.lb);
    facebookLoginButton = rootView.findViewById(R.id.k6);
    otherLoginButton = rootView.findViewById(R.id.a7s);
  }

  private void initViewModel() {
    viewModel = ViewModelProviders.of(this).get(AuthViewModel2.class);
    // Scoped to the activity, so this is the same instance LimitedAuthActivity observes for tab
    // changes.
    activityViewModel = ViewModelProviders.of(getActivity()).get(AuthViewModel.class);

    viewModel.getLoading().observe(this, new Observer<Boolean>() {
      @Override public void onChanged(Boolean aBoolean) {

        // Any open dialog is closed first, so two true values in a row never stack two dialogs,
        // and a false or null value just closes it.
        if (loadingDialog != null) {
          loadingDialog.dismiss();
          loadingDialog = null;
        }
        if (aBoolean != null && aBoolean) {
          loadingDialog = LoadingDialogFragment.show(getActivity());
        }
      }
    });
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initViewModel();
    registerFacebookCallback();
    initEvent();
  }

  /**
   * Activity-scoped tab holder, assigned in initViewModel.
   */
  private AuthViewModel activityViewModel;


  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if(requestCode == GoogleSignInHelper.REQUEST_CODE_GOOGLE_SIGN_IN) {
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
      handleGoogleSignIn(task);
    }else {
      // If a result arrives before registerFacebookCallback has run, a new manager is made so the
      // call does not fail. The fragment has registered no login callback on that manager.
      if(callbackManager == null)
        callbackManager = CallbackManager.Factory.create();
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }

  }

  @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.dd,container,false);
    return rootView;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initView();
  }

  private void registerFacebookCallback()
  {
    // Any earlier manager is replaced, and the LoginManager callback is bound to this one, so
    // results must be forwarded to this instance.
    callbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance().registerCallback(callbackManager,
        new FacebookCallback<LoginResult>() {

          @Override
          public void onSuccess(LoginResult loginResult) {
            accessToken = loginResult.getAccessToken();
            // Storing the token lets a later click skip the Facebook dialog until the token
            // expires.
            viewModel.loginWithFacebook( accessToken.getToken());
          }

          @Override
          public void onCancel() {

          }

          @Override
          public void onError(FacebookException exception) {
            AuthReports.reportAuthResultMessage("facebook",exception.toString(),getContext());
            ToastHelper.showLongToast(getContext(), false, "error" + exception.toString());
          }
        });
  }


  // Google登录
  private void handleGoogleSignIn(Task<GoogleSignInAccount> task) {

    // getResult throws ApiException when sign-in failed. A cancelled sign-in returns quietly;
    // other failures are reported with their status code and shown as a toast.
    try {
      // Google Sign In was successful, authenticate with the backend
      GoogleSignInAccount account = task.getResult(ApiException.class);
      String idToken = account.getIdToken();
      // The result can arrive while the view model is still unset. It is created here, and if that
      // fails it stays null and the token is dropped.
      if(viewModel == null) {
        try {
          initViewModel();
        }catch (Exception e){
          e.printStackTrace();
        }
      }
      if(viewModel!=null) viewModel.loginWithGoogle(idToken);

    } catch (ApiException e) {
      // Google Sign In failed, update UI appropriately
      if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
        return;
      }
      // Wrapped because the fragment may be detached, which makes getContext return null and
      // getString throw; any error here is swallowed.
      try {
        AuthReports.reportAuthResultCode("google",e.getStatusCode(),getContext());
        ToastHelper.showLongToast(getContext(), false, getString(R.string.oq));
      } catch (Throwable throwable) {
      }
    }
  }


}
