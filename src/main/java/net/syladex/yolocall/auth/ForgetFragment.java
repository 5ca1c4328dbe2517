/*
 * Drives a password-reset screen in which the user picks a region, types a phone number, a new
 * password and a code, and the fragment checks the input before handing network work to
 * AuthViewModel2. Views are looked up in onViewCreated, and onActivityCreated then gets the view
 * model and attaches its observers before any listener. Screen state lives in the view model's
 * live data: region, countdown seconds, password visibility, loading flag and an integer error
 * code. The fragment writes these through setters and reportError, and redraws in its observers. A
 * click either reports the first failed check as an error code or calls RegisterValidator, whose
 * callback reports a code and then requests a code or submits the reset.
 */
package net.syladex.yolocall.auth;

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

import net.syladex.indiacall.R;
import net.syladex.yolocall.auth.viewmodel.AuthViewModel2;
import net.syladex.yolocall.analytics2.AuthReports;
import net.syladex.yolocall.base.base.BaseFragment;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumber;
import net.syladex.yolocall.base.i18n.phonenumber.PhoneNumberParser;
import net.syladex.yolocall.base.widget.shadowlib.ShadowView;
import net.syladex.yolocall.common.regionpicker.RegionPickDialog;
import net.syladex.yolocall.common.ui.widget.LoadingDialogFragment;
import net.syladex.yolocall.http.ApiResponse;
import net.syladex.yolocall.config.callback.ApiResponse2;
import net.syladex.yolocall.config.callback.ResponseCallback;
import net.syladex.yolocall.country.Country;
import net.syladex.yolocall.region.FlagLoader;

/**
 * Password-reset screen: phone number with a region picker, new password, verification code and a
 * send-code button. Every field and button here is wired to the same onClick and to the shared
 * view model.
 */
public class ForgetFragment extends BaseFragment implements View.OnClickListener, RegionPickDialog.OnRegionSelectedListener {
    /**
     * Set in onCreateView and read by initView to find every child view.
     */
    private View rootView;

    private TextView resetButton,sendCodeButton;
    private EditText phoneEdit,passwordEdit,codeEdit;
    private TextView phoneError,passwordError,codeError;
    private TextView regionName,regionCode;
    private ImageView backButton;
    private ImageView showPasswordIcon,hidePasswordIcon;
    private LinearLayout countrySelectLayout,countryLayout;
    private ImageView flagImage;
    private ShadowView shadowView;
    private RegionPickDialog regionPickDialog;
    /**
     * Stays null until initViewModel runs in onActivityCreated; the text watcher and onClick
     * dereference it, so they are attached only after that point.
     */
    private   AuthViewModel2 viewModel;
    // Any edit clears the shown error.
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Code 0 falls into the first branch of observeErrors, which hides all three error
            // labels.
            viewModel.reportError(0);
        }
    };

    /**
     * At most one dialog is held here; each change of the loading flag dismisses it before
     * deciding whether to show a new one.
     */
    private LoadingDialogFragment loadingDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cq , container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: every observe call below dereferences viewModel, and initEvent runs
        // last so no listener or text watcher can fire before the observers exist.
        initViewModel();
        observeRegion();
        observeCountdown();
        observeErrors();
        observePasswordVisibility();
        initEvent();

    }

    private void initView() {
        resetButton = rootView.findViewById(R.id.v2);
        regionName = rootView.findViewById(R.id.uw);
        regionCode = rootView.findViewById(R.id.uu);
        sendCodeButton = rootView.findViewById(R.id.yh);
        phoneEdit = rootView.findViewById(R.id.tg);
        passwordEdit = rootView.findViewById(R.id.t2);
        codeEdit = rootView.findViewById(R.id.za);
        backButton = rootView.findViewById(R.id.kb);
        phoneError = rootView.findViewById(R.id.ti);
        passwordError = rootView.findViewById(R.id.t3);
        codeError = rootView.findViewById(R.id.zb);
        showPasswordIcon = rootView.findViewById(R.id.z4);
        hidePasswordIcon = rootView.findViewById(R.id.lu);
        countrySelectLayout = rootView.findViewById(R.id.ux);
        countryLayout = rootView.findViewById(R.id.ur);
        flagImage = rootView.findViewById(R.id.kv);
        shadowView = rootView.findViewById(R.id.yi);
    }

    private void observeCountdown() {
        viewModel.getCountdownSeconds().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer countdownSeconds) {
                // The Integer is unboxed for this comparison, so the live data must not post null.
                // Zero restores the clickable send state; any other value, e.g. 45, shows "45"
                // followed by the suffix string and blocks clicks until the count reaches zero.
                if (countdownSeconds == 0) {
                    sendCodeButton.setText(getString(R.string.ie));
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setBackground(getResources().getDrawable(R.drawable.ed));
                   shadowView.setShadowColor(getResources().getColor(R.color.h_));
                }  else {
                    sendCodeButton.setText(countdownSeconds + getString(R.string.oc));
                    sendCodeButton.setClickable(false);
                    sendCodeButton.setBackground(getResources().getDrawable(R.drawable.bi));
                    shadowView.setShadowColor(getResources().getColor(R.color.dz));
                }
            }
        });
    }

    // Shows the message for the reported code under the matching field.
    private  void  observeErrors(){

        viewModel.getErrorCode().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer phoneNumError) {

                // The Integer is unboxed by the switch, so a null code would throw. Codes with a
                // case show at most one label and hide the others; any code without a case hides
                // all three.
                switch (phoneNumError) {
                    case 0:
                    case 101:
                    case 102:
                        phoneError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);

                        break;
                    case 1:
                    case 29:
                        phoneError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        phoneError.setText(getString(R.string.dr));
                        break;
                    case 8:
                        phoneError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        // The send-code countdown starts from this observer when code 8 arrives,
                        // not from the send-code click itself.
                        viewModel.startCountdown();
                        break;
                    case 1005:
                        // This branch and the branches for 23 and 24 set only the phone and
                        // password labels, so the code label keeps whatever visibility it had
                        // before.
                        passwordError.setVisibility(View.VISIBLE);
                        phoneError.setVisibility(View.GONE);
                        passwordError.setText(getString(R.string.ia));
                        break;
                    case 26:
                        codeError.setVisibility(View.VISIBLE);
                        phoneError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setText(getString(R.string.dp));
                        break;
                    case 27:
                        phoneError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        phoneError.setText(getString(R.string.dl));
                        break;
                    case 21:
                        passwordError.setVisibility(View.VISIBLE);
                        phoneError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        passwordError.setText(getString(R.string.di));
                        break;
                    case 22:
                        codeError.setVisibility(View.VISIBLE);
                        phoneError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setText(getString(R.string.user_not_found));
                        break;
                    case 23:
                        phoneError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        phoneError.setText(getString(R.string.dk));
                        break;
                    case 24:
                        phoneError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        phoneError.setText(getString(R.string.dm));
                        break;
                    case 1001:
                        phoneError.setVisibility(View.VISIBLE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        phoneError.setText(getString(R.string.dj));
                        break;
                    case 1002:
                        passwordError.setVisibility(View.VISIBLE);
                        phoneError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                        passwordError.setText(getString(R.string.dh));
                        break;
                    case 1003:
                        codeError.setVisibility(View.VISIBLE);
                        phoneError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setText(getString(R.string.dn));
                        break;
                    default:
                        phoneError.setVisibility(View.GONE);
                        passwordError.setVisibility(View.GONE);
                        codeError.setVisibility(View.GONE);
                }

            }
        });
    }

    private void observePasswordVisibility() {

        // Setting false before observing means the first value delivered is false, so the field
        // starts masked with the show icon visible.
        viewModel.setPasswordVisible(false);

        viewModel.getPasswordVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                if (flag) {
                    hidePasswordIcon.setVisibility(View.VISIBLE);
                    showPasswordIcon.setVisibility(View.GONE);
                    // HideReturnsTransformationMethod shows the characters as typed;
                    // PasswordTransformationMethod in the other branch masks them.
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordIcon.setVisibility(View.VISIBLE);
                    hidePasswordIcon.setVisibility(View.GONE);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void observeRegion() {
        viewModel.getRegion().observe(this, new Observer<Country>() {
            @Override
            public void onChanged(Country region) {
                // The region is dereferenced without a check, so the region live data must only
                // hold non-null values once observed.
                FlagLoader.loadFlag(getContext(), region.getCode(), flagImage);
                regionName.setText(region.getName());
                // The region's sort order is shown after a plus sign, e.g. a sort order of 44
                // displays as "+44".
                String code = "+" + region.getSortOrder();
                regionCode.setText(code);
            }
        });
    }

    private void initViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes of this fragment but is not shared with the host activity.
        viewModel = ViewModelProviders.of(this).get(AuthViewModel2.class);
        // Resets any error code kept in a retained view model, so a recreated screen starts with
        // no label shown.
        viewModel.reportError(0);
        viewModel.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // A null or false flag only clears the old dialog; true shows a fresh one, so
                // repeated true values replace the dialog instead of stacking.
                if (loading != null && loading) {
                    loadingDialog = LoadingDialogFragment.show(getActivity());
                }
            }
        });
    }

    private void initEvent() {

        phoneEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);
        resetButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        hidePasswordIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        countrySelectLayout.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        // The country row, the country layout and the dialing-code text all open the same region
        // picker through onClick.
        regionCode.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {

        // A new validator is built on each click from the shared view model; only the reset and
        // send-code branches use it.
        final RegisterValidator registerValidator = new RegisterValidator(viewModel);
        PhoneNumber phoneNumber = null;
        // The number is parsed on every click, including back and password toggles. An empty field
        // leaves phoneNumber null, which both submit branches report as code 1001.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
            phoneNumber = PhoneNumberParser.parse(viewModel.getRegion().getValue(), phoneEdit.getText().toString());
        }

        switch (view.getId()) {
            case R.id.ur:
            case R.id.uu:
            case R.id.ux:
                // With no region loaded yet there is no current code to preselect, so the picker
                // is not opened.
                if(viewModel.getRegion().getValue() != null) {
                    regionPickDialog = RegionPickDialog.show(viewModel.getRegion().getValue().getCode(), getActivity(), this);
                }
                break;

            case R.id.kb:
                try {
                    // Nothing is done while the host activity is gone or closing, since popping or
                    // finishing it then has no use.
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                        return;
                    }

                    // With fragments on the back stack this screen is popped; otherwise it is the
                    // only content and the whole activity is finished.
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.z4:
                viewModel.setPasswordVisible(true);
                // Moves the cursor to the end of the text after the visibility change swaps the
                // transformation method.
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;

            case R.id.lu:
                viewModel.setPasswordVisible(false);
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;

            case R.id.v2:
                // The action is reported before validation, so every tap is counted. The checks
                // run in order: phone, password empty, code empty, password rule. The first
                // failure is reported to both analytics and the view model, and then the click
                // stops.
                AuthReports.reportAuthAction("reset",getContext());
                if(phoneNumber==null){
                    AuthReports.reportAuthResultCode("reset",1001,getContext());
                    viewModel.reportError(1001);
                    return;
                }
                if(TextUtils.isEmpty(passwordEdit.getText())){
                    AuthReports.reportAuthResultCode("reset",1002,getContext());
                    viewModel.reportError(1002);
                    return;
                }
                if(TextUtils.isEmpty(codeEdit.getText())){
                    AuthReports.reportAuthResultCode("reset",1003,getContext());
                    viewModel.reportError(1003);
                    return;
                }
                if(!RegisterValidator.isValidPassword(passwordEdit.getText().toString())){
                    AuthReports.reportAuthResultCode("reset",1005,getContext());
                    viewModel.reportError(1005);
                    return;
                }
                // The anonymous callback can only capture an effectively final variable, and
                // phoneNumber is reassigned above, so it is copied here.
                PhoneNumber reSetPhone = phoneNumber;
                registerValidator.registerWithCredentials(phoneNumber, passwordEdit.getText().toString(), codeEdit.getText().toString(), new ResponseCallback<ApiResponse>(){
                    @Override
                    public void onResponse(@NonNull ApiResponse2<ApiResponse> response) {
                        if (response.isSuccess()) {
                            viewModel.reportError(101);
                            // Code 101 clears the labels first. The password and code are
                            // read again when the response arrives, so any edits made while
                            // waiting are what gets submitted.
                            submitReset(reSetPhone,passwordEdit.getText().toString() ,codeEdit.getText().toString());

                        } else {
                            // A failed validation response is reported as code 27 to analytics and
                            // to the view model, which shows the phone label.
                            AuthReports.reportAuthResultCode("reset", 27, getContext());

                            viewModel.reportError(27);
                        }
                    }

                });
                break;

            case R.id.yh:

                // Unlike reset, this path reports nothing to analytics and does not check the
                // code field.
                if (phoneNumber == null) {
                    viewModel.reportError(1001);
                    return;
                }
                // The password rule is checked before a code is requested, so a code cannot be
                // sent until the password field holds a valid password.
                if (!RegisterValidator.isValidPassword(passwordEdit.getText().toString())) {
                    viewModel.reportError(1005);
                    return;
                }
                // A final copy for the callback, for the same capture reason as reSetPhone.
                PhoneNumber finalPhoneNumber1 = phoneNumber;
                registerValidator.registerWithPassword(phoneNumber, passwordEdit.getText().toString(), new ResponseCallback<ApiResponse>() {

                    @Override
                    public void onResponse(@NonNull ApiResponse2<ApiResponse> response) {
                        if (response.isSuccess()) {
                            // Code 102 hides all labels before the code request goes out with the
                            // "reset" type.
                            viewModel.reportError(102);
                            requestCode(finalPhoneNumber1, "reset");
                        } else  {
                            // Failure here goes to the view model only, as code 27, with no
                            // analytics report.
                            viewModel.reportError(27);
                        }
                    }
                });
                break;
        }
    }

    private void submitReset(PhoneNumber phoneNumber, String password ,String code){
        // Passes the number, password and code unchanged to the view model, which performs the
        // reset request.
        viewModel.resetPhonePassword(phoneNumber, password, code);
    }
    private void requestCode(PhoneNumber phoneNumber, String type){
        // The type string given by the caller, "reset" on this screen, is forwarded unchanged with
        // the number.
        viewModel.sendPhoneCode(phoneNumber,type);


    }

    @Override
    public void onRegionSelected(Country region) {
        // Setting the region fires the region observer, which reloads the flag, name and dialing
        // code; the picker is then dismissed and its reference cleared so a later click opens a
        // new one.
        viewModel.setRegion(region);
        if(regionPickDialog != null){
            regionPickDialog.dismiss();
            regionPickDialog = null;
        }
    }
}
