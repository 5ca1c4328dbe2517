/*
 * Runs a phone-number sign-up screen. It collects a phone number, a password and a verification
 * code, checks them locally, and hands code sending, registration and Facebook or Google sign-in
 * to a fragment-scoped AuthViewModel2. Results come back only through that view model's LiveData:
 * an integer error code that observeErrors maps onto three error texts, a countdown that locks the
 * send-code button, a loading flag, password visibility and the selected region. onViewCreated
 * binds the views and creates callbackManager before onActivityCreated sets up observers and
 * listeners. Clicks all go through one onClick keyed by view id, and external sign-in results
 * return through onActivityResult.
 */
package net.syladex.yolocall.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.helper.AuthNavigator;
import net.syladex.yolocall.auth.helper.GoogleSignInHelper;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel2;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.base.widget.shadowlib.ShadowView;
import net.syladex.yolocall.common.regionpicker.RegionPickDialog;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.common.ui.widget.ToastHelper;
import net.syladex.yolocall.http.ApiResponse;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.region.FlagLoader;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.analytics2.AuthReports;

/**
 * Acts as the click listener for every wired view and as the region dialog's listener, so user
 * input reaches this class only through onClick and onRegionSelected.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener, RegionPickDialog.OnRegionSelectedListener {

    private TextView signUpButton;
    private ImageView showPasswordIcon, hidePasswordIcon;
    private EditText phoneField, passwordField, codeField;
    private TextView sendCodeButton;
    private TextView dialCodeText;
    private ImageView countryFlagImage;
    private TextView countryNameText;
    private TextView backButton;
    private LinearLayout regionPickerLayout, regionPickerButtonLayout;

    private TextView phoneErrorText, passwordErrorText, codeErrorText;
    private ShadowView sendCodeShadow;

    private ImageView facebookButton, googleButton;
    private View rootView;

    private CallbackManager callbackManager;
    /**
     * Set only by the Facebook success callback. While it holds an unexpired token, facebookLogin
     * passes that token to the view model instead of opening Facebook login again.
     */
    private AccessToken accessToken;
    /**
     * Passed to LoginManager as the read permissions. facebookLogin appends "public_profile" to it
     * on each call.
     */
    private List<String> permissions = new ArrayList<>();

    /**
     * Kept so that onRegionSelected can dismiss the dialog returned by RegionPickDialog.show. It
     * is null when no dialog was opened or after that dismissal.
     */
    private RegionPickDialog regionPickDialog;

    private AuthViewModel2 viewModel;
    private AuthViewModel sharedViewModel;

    /**
     * Shared by the phone, password and code fields. Any finished edit posts error code 0, which
     * observeErrors turns into hiding all three error texts, so a shown message goes away as soon
     * as the user types.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            viewModel.reportError(0);
        }

    };

    /**
     * Holds at most one loading dialog from this fragment, because the loading observer dismisses
     * and clears it before it can show another.
     */
    private LoadingDialogFragment loadingDialog = null;

    /**
     * Attaches listeners only, so it must run after initView has bound every view and after
     * initViewModel, since the text watcher calls viewModel on the first edit.
     */
    private void initEvent() {
        phoneField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);
        codeField.addTextChangedListener(textWatcher);

        signUpButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        showPasswordIcon.setOnClickListener(this);
        hidePasswordIcon.setOnClickListener(this);

        regionPickerLayout.setOnClickListener(this);
        regionPickerButtonLayout.setOnClickListener(this);
        dialCodeText.setOnClickListener(this);
        // This view is not kept in a field. It is looked up here only to route its clicks to
        // onClick.
        rootView.findViewById(R.id.qh).setOnClickListener(this);

        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
    }

    /**
     * Binds the fields from rootView, which onCreateView set. Any field used before this runs is
     * still null.
     */
    private void initView() {
        backButton = rootView.findViewById(R.id.kb);
        phoneField = rootView.findViewById(R.id.tg);
        passwordField = rootView.findViewById(R.id.t2);
        codeField = rootView.findViewById(R.id.za);
        signUpButton = rootView.findViewById(R.id.uz);
        sendCodeButton = rootView.findViewById(R.id.yh);
        phoneErrorText = rootView.findViewById(R.id.ti);
        passwordErrorText = rootView.findViewById(R.id.t3);
        codeErrorText = rootView.findViewById(R.id.zb);
        showPasswordIcon = rootView.findViewById(R.id.z4);
        hidePasswordIcon = rootView.findViewById(R.id.lu);
        regionPickerLayout = rootView.findViewById(R.id.ux);
        regionPickerButtonLayout = rootView.findViewById(R.id.ur);
        countryNameText = rootView.findViewById(R.id.uw);
        dialCodeText = rootView.findViewById(R.id.uu);
        countryFlagImage = rootView.findViewById(R.id.kv);
        sendCodeShadow = rootView.findViewById(R.id.yi);
        googleButton = rootView.findViewById(R.id.lb);
        facebookButton = rootView.findViewById(R.id.k6);
    }

    /**
     * viewModel is scoped to this fragment and sharedViewModel to the activity, so setFragmentIndex on
     * the latter reaches anything else holding the activity's AuthViewModel.
     */
    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(AuthViewModel2.class);
        sharedViewModel = ViewModelProviders.of(getActivity()).get(AuthViewModel.class);
        // reset error
        viewModel.reportError(0);
        // A true value shows a new dialog after the old one is gone. False or null only dismisses
        // the old one.
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (aBoolean != null && aBoolean) {
                    loadingDialog = LoadingDialogFragment.show(RegisterFragment.this.getActivity());
                }
            }
        });
    }

    /**
     * The order matters. The view model must exist before the observers and the text watcher use
     * it, and registerFacebookCallback needs callbackManager, which onViewCreated creates earlier
     * in the fragment lifecycle.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViewModel();
        observeCountry();
        observeCountdown();
        observeErrors();
        observePasswordVisibility();
        registerFacebookCallback();
        initEvent();
    }

    /**
     * A Google result is matched by its request code and parsed here. Every other request code
     * goes to the Facebook CallbackManager, which dispatches to the callback set up in
     * registerFacebookCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleSignInHelper.REQUEST_CODE_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        } else {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Parsed once per click, whichever button was pressed. An empty field gives null;
        // otherwise the current country from getRegion is passed to the parser.
        RegisterValidator registerValidator = new RegisterValidator(viewModel);
        final PhoneNumber phoneNumber = TextUtils.isEmpty(phoneField.getText().toString()) ? null :
            PhoneNumberParser.parse(viewModel.getRegion().getValue(), phoneField.getText().toString());
        switch (v.getId()) {
            case R.id.kb:
                // With back-stack entries, back pops the stack; otherwise screen index 1 is posted to
                // the activity-level view model.
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                    return;
                }
                sharedViewModel.setFragmentIndex(1);
                break;

            case R.id.qh:
                AuthNavigator.startMailAuth(getContext(), 2);
                break;

            case R.id.yh:
                // A send-code tap with an empty phone field stops here with 1001, which
                // observeErrors shows under the phone field.
                if (phoneNumber == null) {
                    viewModel.reportError(1001);
                    return;
                }

                // registerWithPassword first applies the password length rule and reports 1005
                // itself without ever calling back. Only when the password passes does the
                // registration request run. On success, 102 clears the error texts and a code of
                // type "register" is requested from the view model. On failure, 27 shows a message
                // under the phone field.
                registerValidator.registerWithPassword(phoneNumber, passwordField.getText().toString(), new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onResponse(@NonNull ApiResponse2<ApiResponse> response) {
                        if (response.isSuccessful()) {
                            viewModel.reportError(102);
                            sendPhoneCode(phoneNumber, "register");
                        } else {
                            viewModel.reportError(27);
                        }
                    }
                });
                break;

            case R.id.lb:
                googleSignIn();
                break;

            case R.id.k6:
                facebookLogin();
                break;

            // Both eye icons only change the view model flag, and observePasswordVisibility swaps
            // the masking and the icons. Setting the selection to the text length then places the
            // caret after the last character.
            case R.id.z4:
                viewModel.setPasswordVisible(true);
                passwordField.setSelection(passwordField.getText().length());
                break;

            case R.id.lu:
                viewModel.setPasswordVisible(false);
                passwordField.setSelection(passwordField.getText().length());
                break;

            case R.id.ur:
            case R.id.uu:
            case R.id.ux:
                // Opens the picker preselected with the current region's code. Any exception here,
                // including one from a null region, is printed, no dialog opens, and
                // regionPickDialog keeps its previous value.
                try {
                    regionPickDialog = RegionPickDialog.show(viewModel.getRegion().getValue().getCode(), getActivity(), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Local checks run in this order, and each failure is both sent to AuthReports and
            // shown: 1001 no phone, 1002 empty password, 1003 empty code, 1005 password
            // not 6–16 chars or containing a space.
            case R.id.uz:
                // The sign-up action is reported before any check, so every tap is counted even
                // when a local check then fails.
                AuthReports.reportAuthAction("sign_up", getContext());

                if (phoneNumber == null) {
                    AuthReports.reportAuthResultCode("sign_up", 1001, getContext());
                    viewModel.reportError(1001);
                    return;
                }

                if (TextUtils.isEmpty(passwordField.getText())) {
                    AuthReports.reportAuthResultCode("sign_up", 1002, getContext());
                    viewModel.reportError(1002);
                    return;
                }

                if (TextUtils.isEmpty(codeField.getText())) {
                    AuthReports.reportAuthResultCode("sign_up", 1003, getContext());
                    viewModel.reportError(1003);
                    return;
                }
                // Length is checked only after the emptiness checks, so an empty password reports
                // 1002 rather than 1005.
                if (!RegisterValidator.isValidPassword(passwordField.getText().toString())) {
                    AuthReports.reportAuthResultCode("sign_up", 1005, getContext());
                    viewModel.reportError(1005);
                    return;
                }

                // registerWithCredentials repeats the phone, password and code checks and then
                // runs the registration request. On success, 101 clears the error texts, and the
                // password and code are read from the fields again at callback time, not at tap
                // time. On failure, 27 is both reported and shown under the phone field.
                registerValidator.registerWithCredentials(phoneNumber, passwordField.getText().toString(),
                    codeField.getText().toString(), new ResponseCallback<ApiResponse>() {
                        @Override
                        public void onResponse(@NonNull ApiResponse2<ApiResponse> response) {
                            if (response.isSuccessful()) {
                                viewModel.reportError(101);
                                signUpWithPhone(phoneNumber, passwordField.getText().toString(), codeField.getText().toString());
                            } else {
                                AuthReports.reportAuthResultCode("sign_up", 27, getContext());
                                viewModel.reportError(27);
                            }
                        }
                    });
                break;

            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached to container, because the fragment manager
        // attaches the returned view itself.
        rootView = inflater.inflate(R.layout.cw, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Created here, before onActivityCreated registers the Facebook callback on it and before
        // onActivityResult can forward results to it.
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * A non-expired Facebook token that is held is sent to the backend again, and no second
     * Facebook login starts.
     */
    private void facebookLogin() {
        permissions.add("public_profile");
        if (accessToken != null && !accessToken.isExpired()) {
            viewModel.loginWithFacebook(accessToken.getToken());
            return;
        }
        // The action is reported only when a new Facebook login actually starts, not when a held
        // token is reused.
        AuthReports.reportAuthAction("facebook", getContext());

        LoginManager.getInstance().logInWithReadPermissions(
            this,
            permissions);
    }

    /**
     * onActivityResult expects this sign-in's result under
     * GoogleSignInHelper.REQUEST_CODE_GOOGLE_SIGN_IN.
     */
    private void googleSignIn() {
        GoogleSignInHelper.signInWithGoogle(this);
    }

    /**
     * The value is unboxed, so it must not be null. At 0 the button gets its normal label,
     * background and shadow color and becomes clickable. Any other value, for example 45, shows
     * "45" followed by R.string.oc and makes the button unclickable with the alternate background
     * and shadow. The countdown starts when error code 8 arrives.
     */
    private void observeCountdown() {
        viewModel.getCountdownSeconds().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer seconds) {

                if (seconds == 0) {
                    sendCodeButton.setText(getString(R.string.ie));
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setBackground(getResources().getDrawable(R.drawable.ed));
                    sendCodeShadow.setShadowColor(getResources().getColor(R.color.h_));
                } else {
                    sendCodeButton.setText(String.valueOf(seconds) + getString(R.string.oc));
                    sendCodeButton.setClickable(false);
                    sendCodeButton.setBackground(getResources().getDrawable(R.drawable.bi));
                    sendCodeShadow.setShadowColor(getResources().getColor(R.color.dz));
                }
            }
        });
    }

    /**
     * Maps each code posted through reportError onto the phone, password and code error texts.
     * Codes 0, 8, 101, 102 and any unlisted code hide all three texts. Cases 1005, 23 and 24 leave
     * the code error text as it was.
     */
    private void observeErrors() {
        viewModel.getErrorCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer errorCode) {

                // errorCode is unboxed for the switch, so the LiveData must carry a non-null
                // value.
                switch (errorCode) {
                    case 0:
                        phoneErrorText.setVisibility(View.GONE);
                        passwordErrorText.setVisibility(View.GONE);
                        codeErrorText.setVisibility(View.GONE);
                        break;
                    // Codes 29 and 7 show the same phone message.
                    case 29:
                        phoneErrorText.setVisibility(View.VISIBLE);
                        passwordErrorText.setVisibility(View.GONE);
                        codeErrorText.setVisibility(View.GONE);
                        phoneErrorText.setText(getString(R.string.dq));
                        break;
                    case 1005:
                        passwordErrorText.setVisibility(View.VISIBLE);
                        phoneErrorText.setVisibility(View.GONE);
                        passwordErrorText.setText(getString(R.string.ia));
                        break;
                    case 21:
                        passwordErrorText.setVisibility(View.VISIBLE);
                        phoneErrorText.setVisibility(View.GONE);
                        codeErrorText.setVisibility(View.GONE);
                        passwordErrorText.setText(getString(R.string.di));
                        break;
                    case 22:
                        codeErrorText.setVisibility(View.VISIBLE);
                        phoneErrorText.setVisibility(View.GONE);
                        passwordErrorText.setVisibility(View.GONE);
                        codeErrorText.setText(getString(R.string.user_not_found));
                        break;
                    case 23:
                        phoneErrorText.setVisibility(View.VISIBLE);
                        passwordErrorText.setVisibility(View.GONE);
                        String text = getString(R.string.dk);
                        phoneErrorText.setText(text);
                        break;

                    case 24:
                        phoneErrorText.setVisibility(View.VISIBLE);
                        passwordErrorText.setVisibility(View.GONE);
                        phoneErrorText.setText(getString(R.string.dm));
                        break;
                    case 26:
                        codeErrorText.setVisibility(View.VISIBLE);
                        phoneErrorText.setVisibility(View.GONE);
                        passwordErrorText.setVisibility(View.GONE);
                        codeErrorText.setText(getString(R.string.dp));
                        break;
                    case 27:
                        phoneErrorText.setVisibility(View.VISIBLE);
                        passwordErrorText.setVisibility(View.GONE);
                        codeErrorText.setVisibility(View.GONE);
                        phoneErrorText.setText(getString(R.string.dl));
                        break;

                    case 101:
                    case 102:
                        phoneErrorText.setVisibility(View.GONE);
                        passwordErrorText.setVisibility(View.GONE);
                        codeErrorText.setVisibility(View.GONE);
                        break;

                    // 8 hides the texts and also starts the countdown that observeCountdown
                    // follows, which keeps the send-code button locked until the count reaches 0.
                    case 8:
                        phoneErrorText.setVisibility(View.GONE);
                        passwordErrorText.setVisibility(View.GONE);
                        codeErrorText.setVisibility(View.GONE);
                        viewModel.startCountdown();
                        break;
                    case 7:
                        phoneErrorText.setVisibility(View.VISIBLE);
                        passwordErrorText.setVisibility(View.GONE);
                        codeErrorText.setVisibility(View.GONE);
                        phoneErrorText.setText(getString(R.string.dq));
                        break;
                    case 1001:
                        phoneErrorText.setVisibility(View.VISIBLE);
                        passwordErrorText.setVisibility(View.GONE);
                        codeErrorText.setVisibility(View.GONE);
                        phoneErrorText.setText(getString(R.string.dj));
                        break;
                    case 1002:
                        passwordErrorText.setVisibility(View.VISIBLE);
                        phoneErrorText.setVisibility(View.GONE);
                        codeErrorText.setVisibility(View.GONE);
                        passwordErrorText.setText(getString(R.string.dh));
                        break;

                    case 1003:
                        codeErrorText.setVisibility(View.VISIBLE);
                        phoneErrorText.setVisibility(View.GONE);
                        passwordErrorText.setVisibility(View.GONE);
                        codeErrorText.setText(R.string.dn);
                        break;

                    default:
                        phoneErrorText.setVisibility(View.GONE);
                        passwordErrorText.setVisibility(View.GONE);
                        codeErrorText.setVisibility(View.GONE);
                        break;
                }

            }
        });
    }

    /**
     * Facebook results forwarded through callbackManager end here. On success the token is stored
     * for reuse and passed to viewModel.loginWithFacebook. Cancel does nothing. On error, the
     * error is reported under "facebook" and shown as a long toast prefixed with "error".
     */
    private void registerFacebookCallback() {
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    accessToken = loginResult.getAccessToken();
                    viewModel.loginWithFacebook(accessToken.getToken());
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    AuthReports.reportAuthResultMessage("facebook", error.toString(), getContext());
                    ToastHelper.showLongToast(getContext(), false, "error" + error.toString());
                }
            });
    }

    /**
     * Starts with the password masked and the show icon visible. setPasswordVisible(true) unmasks it and
     * swaps the icons.
     */
    private void observePasswordVisibility() {
        // The flag is set before observing, so the first value delivered is false and the field
        // starts masked.
        viewModel.setPasswordVisible(false);
        viewModel.getPasswordVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isVisible) {
                if (isVisible) {
                    hidePasswordIcon.setVisibility(View.VISIBLE);
                    showPasswordIcon.setVisibility(View.GONE);
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordIcon.setVisibility(View.VISIBLE);
                    hidePasswordIcon.setVisibility(View.GONE);
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * Refreshes the flag, the name and the dial code each time the region changes, including after
     * onRegionSelected. The dial code is "+" followed by getSortOrder, so 44 gives "+44".
     */
    private void observeCountry() {
        viewModel.getRegion().observe(this, new Observer<Country>() {
            @Override
            public void onChanged(@Nullable Country country) {
                // country is dereferenced without a check, so the region LiveData is expected to
                // hold a non-null Country.
                FlagLoader.loadFlag(getContext(), country.getCode(), countryFlagImage);
                countryNameText.setText(country.getName());
                String dialCode = "+" + country.getSortOrder();
                dialCodeText.setText(dialCode);
            }
        });
    }

    private void sendPhoneCode(PhoneNumber phoneNumber, String type) {
        viewModel.sendPhoneCode(phoneNumber, type);
    }

    /**
     * Runs inside the registration callback with the password as it reads at that moment. An empty
     * password there gets a toast, not an error code, and sign-up is skipped.
     */
    private void signUpWithPhone(PhoneNumber phoneNumber, String password, String code) {
        if (password == null || password.length() == 0) {
            ToastHelper.showLongToast(getContext(), false, R.string.dh);
        } else {
            viewModel.signUpWithPhone(phoneNumber, password, code);
        }
    }

    /**
     * getResult throws ApiException when sign-in failed. Otherwise the account's ID token goes to
     * viewModel.loginWithGoogle. A failure with status 12501 is neither reported nor shown. Any
     * other failure status is reported under "google" and shown as a toast.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String token = account.getIdToken();
            viewModel.loginWithGoogle(token);
        } catch (ApiException e) {
            // Sign in was unsuccessful
            String signInFailed = "signInResult:failed code=" + e.getStatusCode() + completedTask.getException().toString();
            if (e.getStatusCode() != 12501) {
                AuthReports.reportAuthResultCode("google", e.getStatusCode(), getContext());
                ToastHelper.showLongToast(getContext(), false, R.string.oq);
            }
        }
    }

    /**
     * The dialog calls this with the chosen country. The new region updates the flag and dial code
     * through observeCountry and is used by the next phone parse in onClick. The dialog is then
     * dismissed and its reference cleared.
     */
    @Override
    public void onRegionSelected(Country country) {
        viewModel.setRegion(country);
        if (regionPickDialog != null) {
            regionPickDialog.dismiss();
            regionPickDialog = null;
        }
    }
}
