/*
 * Shows a three-page intro pager with dot indicators, together with the sign-in choices: Google,
 * Facebook, email, phone and visitor. onCreate must first load the titles, then let addIndicators
 * build the fragments and dots, and only then attach the adapter and enable the first dot. Google
 * and Facebook results return through onActivityResult and are passed as tokens to AuthViewModel2,
 * whose loading state drives a single loading dialog. Showing the screen clears the first-boot
 * flag that SplashActivity reads. A successful sign-in opens HomeActivity through onSignIn.
 */
package net.syladex.yolocall.welcome;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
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
import net.syladex.yolocall.analytics2.WelcomeEvents;
import net.syladex.yolocall.auth.helper.AuthNavigator;
import net.syladex.yolocall.auth.helper.GoogleSignInHelper;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel2;
import net.syladex.yolocall.base.cache.CacheHelper;
import net.syladex.yolocall.base.util.StatusBarUtils;
import net.syladex.yolocall.common.ui.CommonActivity;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.home.HomeActivity;
import net.syladex.yolocall.base.util.ActivityLauncher;
import net.syladex.yolocall.supplement.AboutActivity;

public class WelcomeActivity extends CommonActivity implements ViewPager.OnPageChangeListener {

  private TextView aboutView;
  private CheckBox agreeCheckBox;
  private LinearLayout indicatorLayout;
  private ViewPager viewPager;
  private View googleLoginButton;
  private View facebookLoginButton;
  private View emailLoginButton;
  private TextView visitorLoginText;
  private TextView errorText;
  private TextView phoneLoginText;
  /**
   * Three titles each, indexed by page number in addIndicators.
   */
  private String[] titles1;
  private String[] titles2;

  private AuthViewModel2 loginViewModel;
  private LoadingDialogFragment loadingDialog;

  // facebook
  private CallbackManager callbackManager;
  private List<String> facebookPermissions = new ArrayList<>();
  /**
   * Set by a successful Facebook login; a token still valid on a later click is reused without a
   * new login.
   */
  private AccessToken accessToken;

  /**
   * Filled by addIndicators and copied into the adapter by setupViewPager, so it must be filled
   * first.
   */
  private List<Fragment> fragments = new ArrayList<>();

  public static final String IS_FIRST_BOOT_KEY = "sp_key_common_is_first_boot";
  /**
   * Set in onPageSelected and cleared once the scroll goes idle. currentPage and previousPage
   * index both the pages and the indicator dots.
   */
  private boolean pageChanged = false;
  private int currentPage = 0, previousPage = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.b2);

    StatusBarUtils.setLightStatusBar(getWindow(), true);
    titles1 =
        new String[] {
          getResources().getString(R.string.p1),
          getResources().getString(R.string.p2),
          getResources().getString(R.string.p3)
        };
    titles2 =
        new String[] {
          getResources().getString(R.string.oy),
          getResources().getString(R.string.oz),
          getResources().getString(R.string.p0)
        };

    initView();
    observeLoginState();
    addIndicators();
    initEvent();
    try {
      // A failure here leaves callbackManager null; onActivityResult creates one if needed.
      initFacebookLogin();
    } catch (Throwable t) {
      t.printStackTrace();
    }
    setupViewPager();
    // Works only after addIndicators has added the dots; dot 0 marks the first page.
    indicatorLayout.getChildAt(0).setEnabled(true);

    // SplashActivity treats a missing or true value as a first boot, so writing false here keeps
    // later launches from routing back to this screen.
    CacheHelper.put(IS_FIRST_BOOT_KEY, false);

    WelcomeEvents.reportWelcomeShow(getApplicationContext());
  }

  private void setupViewPager() {
    FragmentPageAdapter pageAdapter =
        new FragmentPageAdapter(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(pageAdapter);
    // A limit of 3 with three pages keeps every page alive, so none is recreated while swiping.
    viewPager.setOffscreenPageLimit(3);
    viewPager.addOnPageChangeListener(this);
    viewPager.setCurrentItem(0, false);
  }

  public class FragmentPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList = new ArrayList<>();

    public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
      super(fm);
      fragmentList.clear();
      fragmentList.addAll(fragments);
    }

    @Override
    public Fragment getItem(int position) {
      return fragmentList.get(position);
    }

    @Override
    public int getCount() {
      return fragmentList.size();
    }
  }

  /**
   * Cancels the pager's own horizontal slide so pages stay in place and only the image fades. For
   * example, at position 0.5 with a width of 1080, the page is shifted by -540 and the image alpha
   * is 0.5.
   */
  public class WelcomePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
      int pageWidth = page.getWidth();
      View imageView = page.findViewById(R.id.a86);
      if (0f <= position && position < 1f) {
        page.setTranslationX(-position * pageWidth);
      }

      if (-1f < position && position < 0f) {
        page.setTranslationX(-position * pageWidth);
      }
      // fade the image while the page is partly off screen
      if (position > -1f && position < 1f && position != 0) {
        // Alpha falls linearly from 1 at the centre to 0 at one page away.
        if (imageView != null) imageView.setAlpha(1 - Math.abs(position));
      }
    }
  }

  private void initEvent() {
    googleLoginButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Only the Google and Facebook buttons require the agreement box; otherwise the error
            // text is shown instead.
            if (agreeCheckBox.isChecked()) {
              // currentPage is 0-based, so the report gets the 1-based page number the user was
              // on.
              WelcomeEvents.reportWelcomeNum(getApplicationContext(), currentPage + 1);
              WelcomeEvents.reportWelcomeSignGoogleStart(getApplicationContext());
              GoogleSignInHelper.signInWithGoogle(WelcomeActivity.this);
            } else {
              errorText.setVisibility(View.VISIBLE);
            }
          }
        });

    facebookLoginButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (!agreeCheckBox.isChecked()) {
              errorText.setVisibility(View.VISIBLE);
              return;
            }
            facebookPermissions.add("public_profile");
            // Facebook login starts only without a token or with an expired one. A valid token
            // stored by onSuccess is sent to the backend again.
            if (accessToken == null || accessToken.isExpired()) {
              WelcomeEvents.reportWelcomeSignFbStart(getApplicationContext());
              WelcomeEvents.reportWelcomeNum(getApplicationContext(), currentPage + 1);
              AuthReports.reportAuthAction("facebook", getApplicationContext());
              LoginManager.getInstance()
                  .logInWithReadPermissions(WelcomeActivity.this, facebookPermissions);
            } else {
              loginViewModel.loginWithFacebook(accessToken.getToken());
            }
          }
        });

    visitorLoginText.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            WelcomeEvents.reportWelcomeVisitorNew(getApplicationContext());
            WelcomeEvents.reportWelcomeNum(getApplicationContext(), currentPage + 1);
            AuthReports.reportAuthAction("visitor", getApplicationContext());
            // The result comes back through the view model; a successful sign-in reaches onSignIn.
            loginViewModel.loginAsVisitor(getApplicationContext());
          }
        });

    phoneLoginText.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            WelcomeEvents.reportWelcomeNum(getApplicationContext(), currentPage + 1);
            WelcomeEvents.reportWelcomePhoneClick(getApplicationContext());
            AuthNavigator.startAuthFragment(getApplicationContext(), 1);
          }
        });

    emailLoginButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            WelcomeEvents.reportWelcomeNum(getApplicationContext(), currentPage + 1);
            WelcomeEvents.reportWelcomeMailClick(getApplicationContext());
            AuthNavigator.startMailAuth(getApplicationContext(), 2);
          }
        });
  }

  private void initView() {
    agreeCheckBox = findViewById(R.id.bq);
    aboutView = findViewById(R.id.br);
    errorText = findViewById(R.id.lw);
    viewPager = findViewById(R.id.qi);
    indicatorLayout = findViewById(R.id.a7q);
    aboutView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            AboutActivity.openWebPage(WelcomeActivity.this);
          }
        });
    googleLoginButton = findViewById(R.id.lb);
    facebookLoginButton = findViewById(R.id.k6);
    emailLoginButton = findViewById(R.id.qh);
    visitorLoginText = findViewById(R.id.a7s);
    phoneLoginText = findViewById(R.id.tf);
    visitorLoginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    visitorLoginText.getPaint().setAntiAlias(true);
    phoneLoginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    phoneLoginText.getPaint().setAntiAlias(true);
  }

  private void initFacebookLogin() {
    callbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance()
        .registerCallback(
            callbackManager,
            new FacebookCallback<LoginResult>() {
              @Override
              public void onSuccess(LoginResult loginResult) {
                WelcomeEvents.reportWelcomeSignFbSuccess(getApplicationContext());
                accessToken = loginResult.getAccessToken();
                loginViewModel.loginWithFacebook(accessToken.getToken());
              }

              @Override
              public void onCancel() { }

              @Override
              public void onError(FacebookException error) {
                WelcomeEvents.reportWelcomeSignFbError(
                    getApplicationContext(), error.toString());
                AuthReports.reportAuthResultMessage(
                    "facebook", error.toString(), getApplicationContext());
                ToastHelper.showLongToast(
                    getApplicationContext(), false, "error" + error.toString());
              }
            });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == GoogleSignInHelper.REQUEST_CODE_GOOGLE_SIGN_IN) {
      WelcomeEvents.reportWelcomeSignGoogleSuccess(getApplicationContext());
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
      // Google's result is matched by its own request code. Every other request code is given to
      // the Facebook manager.
      handleGoogleResult(task);
    } else { // for facebook
      // This covers the case where initFacebookLogin threw in onCreate, so the forwarding call
      // below does not hit null.
      if (callbackManager == null) {
        callbackManager = CallbackManager.Factory.create();
      }
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void addIndicators() {
    // Each pass builds both the page and the dot for one index, so the page count and the dot
    // count stay equal at three.
    for (int i = 0; i < 3; ++i) {
      // fragment
      Fragment fragment = new WelcomeFragment();
      Bundle args = new Bundle();
      args.putString("title_1", titles1[i]);
      args.putString("title_2", titles2[i]);
      // WelcomeFragment uses position to choose its image, so it must stay within 0 to 2.
      args.putInt("position", i);
      fragment.setArguments(args);
      fragments.add(fragment);

      // indicators
      View view = new View(this);
      view.setBackgroundResource(R.drawable.ax);
      // Dots start disabled; the enabled dot marks the current page.
      view.setEnabled(false);
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(SizeUtils.dp2px(10f), SizeUtils.dp2px(10f));
      if (i != 0) {
        // The 50 is in raw pixels, not dp, and the first dot has no left margin.
        layoutParams.leftMargin = 50;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
          layoutParams.setMarginStart(50);
      }
      indicatorLayout.addView(view, layoutParams);
    }
  }

  private void observeLoginState() {
    // Can also be called late from handleGoogleResult when loginViewModel is still null.
    loginViewModel = ViewModelProviders.of(this).get(AuthViewModel2.class);

    loginViewModel
        .getLoading()
        .observe(
            this,
            new Observer<Boolean>() {
              @Override
              public void onChanged(Boolean loading) {
                // Any open dialog is closed before a new one may be shown, so at most one is on
                // screen. A null value counts as not loading.
                if (loadingDialog != null) {
                  loadingDialog.dismiss();
                  loadingDialog = null;
                }

                if (loading != null && loading) {
                  loadingDialog = LoadingDialogFragment.show(WelcomeActivity.this);
                }
              }
            });
  }

  @Override
  protected void onSignOut() { }

  @Override
  protected void onSignIn() {
    // Action 1003 tells HomeActivity it was opened after a sign-in from this screen.
    Intent intent = new Intent(this, HomeActivity.class);
    intent.putExtra("key_extra_action", 1003);
    ActivityLauncher.launch(this, intent);
    finish();
  }

  private void handleGoogleResult(Task<GoogleSignInAccount> completedTask) {
    try {
      // Google Sign In was successful
      GoogleSignInAccount account = completedTask.getResult(ApiException.class);
      String idToken = account.getIdToken();

      try {
        if (loginViewModel == null) {
          observeLoginState();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (loginViewModel != null) {
        loginViewModel.loginWithGoogle(idToken);
      }

    } catch (ApiException e) {
      // Google Sign In failed
      if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
        try {
          WelcomeEvents.reportWelcomeSignGoogleError(
              getApplicationContext(), String.valueOf(e.getStatusCode()));
          AuthReports.reportAuthResultCode(
              "google", e.getStatusCode(), getApplicationContext());
          ToastHelper.showLongToast(
              getApplicationContext(), false, getString(R.string.oq));
        } catch (Throwable tt) {
        }
      }
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

  @Override
  public void onPageSelected(int position) {
    pageChanged = true;
    currentPage = position;
    // Moves the enabled state from the old dot to the new one. For example, going from page 0 to 1
    // disables dot 0 and enables dot 1.
    indicatorLayout.getChildAt(previousPage).setEnabled(false);
    indicatorLayout.getChildAt(currentPage).setEnabled(true);
    previousPage = currentPage;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    // After a page change, once the scroll settles, the page is selected again without animation.
    if (state == ViewPager.SCROLL_STATE_IDLE && pageChanged) {
      pageChanged = false;
      viewPager.setCurrentItem(currentPage, false);
    }
  }
}
